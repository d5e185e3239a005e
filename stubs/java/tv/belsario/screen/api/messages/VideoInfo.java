// Stand-in for the Belsario cast SDK's video description sent by a phone (SDK not served).
package tv.belsario.screen.api.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    private String guid;
    private String title;
    private String imageURL;
    private String videoURL;
    private boolean live;
    private org.json.JSONObject json = new org.json.JSONObject();

    public VideoInfo() {
    }

    public VideoInfo(String guid) {
        this.guid = guid;
    }

    protected VideoInfo(Parcel in) {
        guid = in.readString();
        title = in.readString();
        imageURL = in.readString();
        videoURL = in.readString();
        live = in.readInt() != 0;
        try {
            json = new org.json.JSONObject(in.readString());
        } catch (org.json.JSONException e) {
            json = new org.json.JSONObject();
        }
    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /** The sender's custom metadata (content id, type, title, urls, duration, start time). */
    public org.json.JSONObject getJson() {
        return json;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(imageURL);
        dest.writeString(videoURL);
        dest.writeInt(live ? 1 : 0);
        dest.writeString(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public String toString() {
        return "VideoInfo{guid=" + guid + ", title=" + title + ", live=" + live + "}";
    }
}
