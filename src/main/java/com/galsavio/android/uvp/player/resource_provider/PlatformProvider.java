/*
 * Resolves a video's playable address by fetching an XML playlist, copying what it finds into the
 * shared video data, and then starting playback or handing off to an external downloader.
 * loadContent records the player id, autoplay and offline state, then runs loadPlatformContent on
 * a background thread that PlaybackManager tracks. loadPlatformContent builds the request URL,
 * downloads the response, has xmlParse pick a video or ref element and fill VideoData, and then
 * calls loadPlayer. onEvent restarts live streams after an error of class 100 once playback has
 * begun. start and stop subscribe and unsubscribe this provider for events, and stop also
 * interrupts a pending load.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.exception.ResourceProviderException;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PlatformProvider extends AbstractResourceProvider {

  private final String TAG = PlatformProvider.class.getName();

  /**
   * Minimum platform API level, reported through getMinSdk.
   */
  public static final int MIN_SDK = 16;

  /**
   * Two spellings of the placeholder in the configured platform URL that is replaced by the
   * content external id; the first spelling is checked first, and only one of the two is replaced.
   */
  private static final String PID_PARAMETER_TAG1 = "${PID}";
  private static final String PID_PARAMETER_TAG2 = "$PID$";
  /**
   * Element and attribute names read from the platform XML response; several attribute constants
   * share the literal "value".
   */
  private static final String PLATFORM_AD_TAGS_ATTRIBUTE_TAG = "tags";
  private static final String PLATFORM_AD_TAGS_MID_VALUE = "mid";
  private static final String PLATFORM_AD_TAGS_POST_VALUE = "post";
  private static final String PLATFORM_AD_TAGS_PRE_VALUE = "pre";
  private static final String PLATFORM_AD_TAGS_SRC_ATTRIBUTE_TAG = "src";
  private static final String PLATFORM_BODY_TAG = "body";
  private static final String PLATFORM_CLOSEDCAPTIONURL_TAG = "ClosedCaptionURL";
  private static final String PLATFORM_CLOSEDCAPTIONURL_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_EXCEPTION_TAG = "exception";
  private static final String PLATFORM_EXCEPTION_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_ISEXCEPTION_TAG = "isException";
  private static final String PLATFORM_ISEXCEPTION_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_OTHER_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_PARAM_NAME_ATTRIBUTE_TAG = "name";
  private static final String PLATFORM_PARAM_TAG = "param";
  private static final String PLATFORM_PAR_TAG = "par";
  private static final String PLATFORM_REF_TAG = "ref";
  private static final String PLATFORM_RESPONSECODE_TAG = "responseCode";
  private static final String PLATFORM_RESPONSECODE_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_SEQUENCE_TAG = "seq";
  private static final String PLATFORM_SWITCH_TAG = "switch";
  /**
   * Parameter key under which the value of a trackingData param is stored in VideoData.
   */
  public static final String PLATFORM_TRACKINGDATA_ID = "TRKDATA";
  private static final String PLATFORM_TRACKINGDATA_TAG = "trackingData";
  private static final String PLATFORM_TRACKINGDATA_VALUE_ATTRIBUTE_TAG = "value";
  private static final String PLATFORM_VIDEO_DURATION_ATTRIBUTE_TAG = "dur";
  private static final String PLATFORM_VIDEO_GUID_ATTRIBUTE_TAG = "guid";
  private static final String PLATFORM_VIDEO_SRC_ATTRIBUTE_TAG = "src";
  private static final String PLATFORM_VIDEO_TAG = "video";
  private static final String PLATFORM_VIDEO_TITLE_ATTRIBUTE_TAG = "title";


  /**
   * Set by loadContent and loadPlatformContent; onEvent ignores events for other players, and the
   * UVPAPI position and duration queries use it.
   */
  private String playerId;
  private VideoPlayer.VideoData videoData;

  /**
   * Starts true, is replaced in loadContent from configuration or a pending play, and is forced
   * true by resume; loadPlayer copies it into VideoData before starting.
   */
  private boolean autoPlayFlag = true;
  /**
   * guid attribute of the element chosen by xmlParse; null until a parse selects one, and returned
   * by getId.
   */
  private String streamId = null;

  /**
   * Taken from the configuration in loadContent; when true and the stream is not live, loadPlayer
   * offers the content to an external downloader instead of starting the player.
   */
  private boolean offlineFlag = false;

  private boolean inAd = false;
  private boolean inAdPod = false;
  private boolean paused = false;



  /**
   * Background load thread created by loadContent; its finally block sets this back to null, so
   * stop only interrupts a load that is still running.
   */
  private CustomThread contentLoadThread = null;
  /**
   * Set after Util.startPlayer succeeds; onEvent reloads a live stream only once this is true.
   */
  private boolean playbackStartedFlag = false;

  /**
   * Event types this provider subscribes to in loadContent and start and drops in stop; onEvent
   * itself acts only on EVENT_ERROR.
   */
  private final List<Integer> eventTypeList = Arrays.asList(
          7,
          9
  );


  @Override
  public void adjustBitrate() {
    // Do Nothing
  }

  @Override
  public void disableAdPostroll() {
    // Do Nothing
  }

  /**
   * -1 is returned because this provider tracks no ad timing.
   */
  @Override
  public long getAdDuration() {
    return -1;
  }

  @Override
  public long getAdPosition() {
    return -1;
  }


  @Override
  public long getContentDuration() {
    return UVPAPI.getInstance().getDuration(this.playerId);
  }

  @Override
  public long getContentPosition() {
    // A UVPAPIException is logged and reported as -1, the same sentinel the ad getters use.
    try {
      return UVPAPI.getInstance().getPosition(this.playerId);
    } catch (UVPAPIException e) {
      AviaLog.e("Exception:" + e.getMessage(), e);
      return -1;
    }
  }

  @Override
  public String getId() {
    // null until xmlParse has read a guid from the response.
    return this.streamId;
  }

  @Override
  public int getMinSdk() {
    return MIN_SDK;
  }

  @Override
  public String getName() {
    return "PLA";
  }

  @Override
  public boolean isInAd() {
    return inAd;
  }

  @Override
  public boolean isInAdPod() {
    return inAdPod;
  }

  @Override
  public boolean isInAdSnap() {
    return false;
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public boolean isSSAI() {
    return false;
  }



  /**
   * Sets up state on the calling thread, then defers all network and parsing work to a custom
   * thread and returns right away. With no video data in the configuration it returns after
   * subscribing, and no thread is started.
   */
  @Override
  public void loadContent(String videoPlayerId, ResourceConfiguration resourceConfiguration) throws Exception {

    this.playerId = videoPlayerId;
    // Subscribing comes before the load starts, so error events raised during loading already
    // reach onEvent.
    EventDistributor.getInstance().subscribe(this.playerId, this, eventTypeList);

    // Metadata key 611 gives the autoplay setting; when it is false, a pending play stored under
    // "AVIA.pendingPlay_<playerId>" can turn it back on.
    this.autoPlayFlag = (Boolean) resourceConfiguration.getMetadata(611);
    if (!this.autoPlayFlag) {
      Object obj = ObjectStore.getInstance().get(Util.concatenate("AVIA.pendingPlay_", this.playerId));
      if (obj != null) {
        this.autoPlayFlag = (Boolean) obj;
      }
    }
    // The pending-play entry is removed whether or not it was used, so it affects this load only.
    ObjectStore.getInstance().remove(Util.concatenate("AVIA.pendingPlay_", this.playerId));

    this.offlineFlag = Util.isOffline(resourceConfiguration);

    this.videoData = resourceConfiguration.getVideoData();
    if (this.videoData == null) { return; }

    // Alias used by the runnable below.
    ResourceConfiguration config = resourceConfiguration;

    // Autoplay is written into the shared video data before the thread starts, so other code
    // reading it through Util sees the decision at once.
    this.videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlayFlag);
    Util.setVideoData(this.playerId, this.videoData);

    this.contentLoadThread = PlaybackManager.getInstance().newCustomThread(this.playerId, new Runnable () {

      @Override
      public void run() {
        try {
          // The provider is registered with the router before loading, so it can be found while
          // the load is still running.
          PlaybackManager.getInstance().getResourceProviderRouter().addResourceProvider(videoPlayerId, (ResourceProviderInterface) PlatformProvider.this);

          // loadPlayerFlag is true here, so a successful parse goes on to start playback.
          loadPlatformContent(videoPlayerId, config, true);

          // After parsing, the configured caption (key 104 in the URI slot, key 105 in the
          // language slot) is written again, so for that language it is the last value set, after
          // any ClosedCaptionURL param from the response.
          if (config.getMetadata(104) != null) {
            videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), (String) config.getMetadata(105), (String) config.getMetadata(104));
          }

        } catch (Exception e) {
          // Interruptions, which stop causes, are logged as warnings only; every other failure is
          // reported to PlaybackManager with code 22.
          if ( (e instanceof InterruptedException) || (e instanceof InterruptedIOException) || (Util.isNestedException(e, InterruptedIOException.class))) {
            AviaLog.w("Interrupted Exception: " +  e.getMessage());
          } else {
            PlaybackManager.getInstance().setException(videoPlayerId, "Resource Provider Load Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 22);
            AviaLog.e("Exception (94): " + e.getMessage(), e);
          }
        } finally {
          // Runs on every exit path, so the manager drops the thread and stop no longer interrupts
          // a finished load.
          PlaybackManager.getInstance().removeCustomThread(videoPlayerId, this);
          contentLoadThread = null;
        }
      }

    }, 10, false, Util.concatenate("AVIA.", "platformLoadContent_", this.playerId));

  }

  /**
   * Can also be called with loadPlayerFlag false to refresh metadata without starting playback.
   * Every exception, including the ResourceProviderExceptions thrown inside, is logged and wrapped
   * again in a new ResourceProviderException carrying the same message.
   */
  public void loadPlatformContent(String videoPlayerId, ResourceConfiguration resourceConfiguration, boolean loadPlayerFlag) throws ResourceProviderException {

    try {

      // The video data is read again from the configuration; a null returns quietly without an
      // exception.
      this.videoData = resourceConfiguration.getVideoData();
      if (this.videoData == null) { return; }

	    this.playerId = videoPlayerId;
	    Util.setVideoData(this.playerId, this.videoData);

	    // offlineFlag holds the value from the last loadContent call; if this method is called
	    // before loadContent it is still false.
	    this.videoData.setOfflineDownload(Util.getInternalMethodKeyTag(), this.offlineFlag);
      this.videoData.setContentExternalId(Util.getInternalMethodKeyTag(), (String) resourceConfiguration.getMetadata(100));

	    // Without a context nothing is fetched, no exception is raised and no PLATFORM_METADATA
	    // event is sent.
	    Context context = Util.getContext(this.playerId);
	    if (context != null) {

		    // Follow the redirects
        String tmpStr = (String) resourceConfiguration.getMetadata(103);
        // Metadata key 103 is followed through redirects and proxied to become the content URI; if
        // that gives null, the platform URL from key 202 is used instead.
        String url = Util.followRedirects(this.playerId, context, tmpStr);
        url = Util.applyProxy(this.playerId, url);
        this.videoData.setContentUri(Util.getInternalMethodKeyTag(), url);

        this.videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), (String) resourceConfiguration.getMetadata(105), (String) resourceConfiguration.getMetadata(104));

        this.videoData.setLive(Util.getInternalMethodKeyTag(), (Boolean) resourceConfiguration.getMetadata(400));
        this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, 2);

        String srcString;
        // Picks the URL to call. When there is no content URI, key 202 is used with its PID
        // placeholder replaced, e.g. "feed?pid=${PID}" with external id "abc" becomes
        // "feed?pid=abc"; when key 202 is absent the load fails.
        if (this.videoData.getContentUri() == null) {
          String platformURL;
          if (resourceConfiguration.getMetadata(202) != null) {
            platformURL = (String) resourceConfiguration.getMetadata(202);
            if (platformURL != null) {
              if (platformURL.contains(PID_PARAMETER_TAG1)) {
                platformURL = Util.replace(platformURL, PID_PARAMETER_TAG1, this.videoData.getContentExternalId());
              } else if (platformURL.contains(PID_PARAMETER_TAG2)) {
                platformURL = Util.replace(platformURL, PID_PARAMETER_TAG2, this.videoData.getContentExternalId());
              }
            }
          } else {
            platformURL = null;
          }
          if (platformURL == null) {
            throw new ResourceProviderException("Platform Provider Load Error", null);
          }
          srcString = platformURL;
        } else {
          srcString = this.videoData.getContentUri();
        }

        // Remove the mbr flag and the doubled separator it leaves behind
        srcString = Util.replace(srcString, "mbr=true", "");
        // Traced: "a=1&mbr=true&b=2" becomes "a=1&&b=2" and then "a=1&b=2"; "a=1&mbr=true" becomes
        // "a=1&", and the check below trims it to "a=1".
        srcString = Util.replace(srcString, "&&", "&");
        if (srcString.endsWith("&")) {
          srcString = srcString.substring(0, srcString.lastIndexOf("&"));
        }

        AviaLog.d("Platform call URL: " + srcString);
        String xmlStr = Util.loadContentFromUrl(this.playerId, context, srcString);
        AviaLog.d("Platform call Response: " + xmlStr);

        // A null, empty or whitespace-only response counts as a load failure.
        if ( (xmlStr == null) || (xmlStr.trim().length() <= 0) ) {
          throw new ResourceProviderException("Platform Provider Load Error", null);
        }

        // The stream is closed in the finally block even when parsing throws.
        InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
        try {

          // xmlParse returns false on any parse failure and also after it has already reported a
          // platform error, and either way this load fails.
          if (!xmlParse(is, resourceConfiguration)) {
            throw new ResourceProviderException("Platform Provider Load Error", null);
          }

        } finally {
          Util.closeInputStream(is);
        }

        // Playback setup goes ahead only if parsing, or the earlier steps, produced a guid or a
        // content URI.
        if (this.videoData.getContentExternalId() != null || this.videoData.getContentUri() != null) {
          String closedCaptionUrlStr = this.videoData.getClosedCaptionUri(Util.getDefaultLanguageCode());
          AviaLog.d("SrcUrl: " + this.videoData.getContentUri() + ",CaptionUrl: " + closedCaptionUrlStr);

          this.videoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(this.videoData.getContentUri()));

          this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, 0);

          if (loadPlayerFlag) {
            if (this.videoData.getContentUri() != null) {

              // The INIT event carries the resource configuration through a supplier, so listeners
              // get the same configuration object.
              UVPEvent uvpEvent = new UVPEvent(this.playerId, UVPEvent.EVENT_INIT);
              uvpEvent.setData(Util.getInternalMethodKeyTag(), () -> {
                return resourceConfiguration;
              });

              Util.sendEventNotification(uvpEvent);

              // Load content
              this.videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");

              // The LOAD END event is sent before loadPlayer, so listeners see loading finish
              // before the player starts.
              Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_LOAD, UVPEvent.EVENT_SUB_END));
              loadPlayer(this.playerId, this.videoData);
            } else {
              // An external id without a content URI means there is nothing to play, so this is
              // reported as an exception with code 34 instead of starting the player.
              PlaybackManager.getInstance().setException(this.playerId, "Content Unavailable Error", "Content URL Empty",
                      new PlaybackAssetAccessException("Content Unavailable Error", null), 34);
              AviaLog.d("Exception (144): Content Unavailable");
            }
          }
        }

        // Sent whenever a context was present and nothing threw, including when loadPlayerFlag is
        // false or no element was selected.
        Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_PLATFORM_METADATA, UVPEvent.EVENT_SUB_READY));

	    }

    } catch (Exception e) {
      AviaLog.e("Exception (95): " + e.getMessage(), e);
      throw new ResourceProviderException(e.getMessage(), e);
    }

  }

  @Override
  public void onAdClicked() {

  }

  /**
   * Reloads a live stream after a failure: the event must be EVENT_ERROR for this player, of error
   * class 100, after playback has started, for a live stream, and with a network connection.
   */
  @Override
  public void onEvent(UVPEvent uvpEvent) {

    if (!uvpEvent.getPlayerId().equals(this.playerId)) { return; }

    if ( (uvpEvent.getType() == UVPEvent.EVENT_ERROR) && (this.playbackStartedFlag) && (uvpEvent.getError().getErrorClass() == 100) ) {
      VideoPlayer.VideoData videoData;

      // Reads the video data registered in Util for this player by loadPlatformContent.
      videoData = Util.getVideoData(this.playerId);
      if (videoData != null) {
        if (videoData.getLiveFlag()) {
          // Reload live stream
          if (Util.hasNetworkConnection(uvpEvent.getPlayerId())) {
            try {
              loadPlayer(this.playerId, videoData);

              // The reload counter is raised only after loadPlayer returns without throwing.
              Util.incrementAutoReloadCount(this.playerId);
            } catch (Exception e) {
              // A failed reload is reported as a warning with code 30, not an exception.
              PlaybackManager.getInstance().setWarning(this.playerId, "Playback Error", e.getMessage(), new PlaybackAssetAccessException(e.getMessage(), e), 30);
              AviaLog.e("Exception (145): Reloading Live Stream -> " + e.getMessage(), e);
            }
          }
        }
      }

    }

  }

  /**
   * Only the local flag changes here; the pause itself is left to listeners of the
   * RESOURCE_PROVIDER PAUSE event.
   */
  @Override
  public void pause() {
    this.paused = true;

    Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PAUSE));
  }

  @Override
  public void replaceAdTagParameters(Map<String, String> parameterMap) {

  }

  @Override
  public void replaceOverlays(View view) {

  }

  @Override
  public void resume() {
    // Forcing autoplay on means a later loadPlayer, such as a live reload, starts playback right
    // away.
    this.autoPlayFlag = true;
    this.paused = false;

    Util.sendEventNotification(new UVPEvent(this.playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_PLAY));

  }

  @Override
  public long seekTo(long position, boolean businessRuleEnabledFlag) {
    // Returns the requested position unchanged, with no clamping or ad rules applied.
    return position;
  }

  @Override
  public void setInAd(boolean inAdFlag) {
    this.inAd = inAdFlag;
  }

  @Override
  public void setInAdPod(boolean inAdPodFlag) {
    this.inAdPod = inAdPodFlag;
  }

  @Override
  public boolean skipAd() {
    return false;
  }

  @Override
  public void start(String playerId) {
    // Subscribes under the given id; the stored playerId is not changed here.
    this.paused = false;

    EventDistributor.getInstance().subscribe(playerId, this, eventTypeList);
  }

  @Override
  public void stop(String playerId) {
    this.paused = true;

    // Interrupting the load thread makes its interrupted-IO failures be logged as warnings rather
    // than reported as load errors.
    if (this.contentLoadThread != null) { this.contentLoadThread.interrupt(); }

    EventDistributor.getInstance().unSubscribe(playerId, this, eventTypeList);

    Util.sendEventNotification(new UVPEvent(playerId, UVPEvent.EVENT_RESOURCE_PROVIDER, UVPEvent.EVENT_SUB_END));
  }





  /**
   * Chooses one of three outcomes: offline and not live goes to an external downloader (or a code
   * 26 exception if none is defined); no content URI sends an AD END or content event; otherwise
   * the player starts. Any exception is reported as a warning with code 26.
   */
  private void loadPlayer(String videoPlayerId, VideoPlayer.VideoData videoData) {
    try {

      videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlayFlag);

      // If a load start time was stored under "AVIA.loadTime_<playerId>", the elapsed milliseconds
      // are logged.
      Object objLoadTime = ObjectStore.getInstance().get(Util.concatenate("AVIA.loadTime_", videoPlayerId));
      if (objLoadTime != null) {
        AviaLog.d("Processing Time (Provider Load): " + (System.currentTimeMillis() - ((Long) objLoadTime)) + " mSecs");
      }

      if ( (this.offlineFlag) && (videoData.getLiveFlag() == false) ) {
        if (Util.isExternalDownloader(videoPlayerId)) {

          UVPEvent event = new UVPEvent(videoPlayerId, UVPEvent.EVENT_OFFLINE, UVPEvent.EVENT_SUB_READY);
          // The supplier reads DRM type and URI, content URI, content type and the caption map
          // only when a listener asks for the data.
          event.setData(Util.getInternalMethodKeyTag(), () -> {
            return new ExternalDownloaderVideoData(videoData.getDrm().getType(), videoData.getDrm().getUri(), videoData.getContentUri(), videoData.getContentType(), videoData.getClosedCaptionUriMap());
          });
          Util.sendEventNotification(event);

          // A DONE event follows the offline hand-off, with its sub-type chosen by Util for this
          // player.
          Util.sendEventNotification(new UVPEvent(videoPlayerId, UVPEvent.EVENT_DONE, Util.getEventDoneSubType(videoPlayerId)));

        } else {
          PlaybackManager.getInstance().setException(videoPlayerId, "Not Supported", "External Downloader Not Defined", new PlaybackAssetAccessException("Not Supported", null), 26);
        }

      } else {

        // Returning before startPlayer leaves playbackStartedFlag false, so onEvent will not try a
        // live reload for this load.
        if (videoData.getContentUri() == null) {
          // Load AD
          if (videoData.getAdFlag()) {
            Util.sendEventNotification(new UVPEvent(videoPlayerId, UVPEvent.EVENT_AD, UVPEvent.EVENT_SUB_END));
          } else {
            Util.sendContentEvent(videoPlayerId, false);
          }

          return;
        }

        // Load CONTENT
        Util.startPlayer(videoPlayerId, videoData);
        this.playbackStartedFlag = true;

      }

    } catch (Exception e) {
      PlaybackManager.getInstance().setWarning(videoPlayerId, "Playback Error", e.getMessage(), e, 26);
    }

  }

  /**
   * Returns true once a document parses without a reported platform error, even when no element
   * was selected; returns false with no video data, no context, a reported platform error, or any
   * exception, which is swallowed without logging.
   */
  @SuppressWarnings("checkstyle:MagicNumber")
  @SuppressLint("DefaultLocale")
  private boolean xmlParse(InputStream is, ResourceConfiguration resourceConfiguration) {

    Element elem;
    DocumentBuilder dBuilder;
    Document d;
    NodeList nl;
    NodeList nl2;
    Node n1;
    NamedNodeMap nodeMap;
    boolean exceptionFlag = false;
    String exceptionMsg = null;
    String responseCode = null;

    try {

      if (this.videoData == null) { return false; }

      if (Util.getContext(this.playerId) != null) {

        // Parse the XML
        elem = null;
        // One DocumentBuilder per player is kept in ObjectStore under "AVIA.xmlParser_<playerId>"
        // and reused on later calls.
        dBuilder = (DocumentBuilder) ObjectStore.getInstance().get(Util.concatenate("AVIA.xmlParser_", this.playerId));
        if (dBuilder == null) {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          try {
            // Do not resolve external entities of the downloaded document
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          } catch (ParserConfigurationException e) {
            // Parser does not support these features
          }
          dBuilder = factory.newDocumentBuilder();
          ObjectStore.getInstance().put(Util.concatenate("AVIA.xmlParser_", this.playerId), dBuilder);
        }

        d = dBuilder.parse(is);
        // seq containers are preferred; body containers are searched only when the document has no
        // seq element.
        nl = d.getElementsByTagName(PLATFORM_SEQUENCE_TAG);
        if (nl.getLength() == 0) {
          nl = d.getElementsByTagName(PLATFORM_BODY_TAG);
        }

        Element adElement = null;
        Element endOfContentAd = null;

        // Selection rules: outside a switch, the first video, the first video inside a par, or a
        // ref with more than one child node ends the scan. A switch restarts the scan over its own
        // children, and siblings after it are not visited. Inside a switch, later videos overwrite
        // earlier ones and each ref clears the current choice. Child counts include whitespace
        // text, so an indented ref holding one param has three child nodes and is chosen.
        for (int i = 0; i < nl.getLength(); i++) {
          nl2 = nl.item(i).getChildNodes();
          boolean inSwitch = false;
          parseloop:
          for (int j = 0; j < nl2.getLength(); j++) {
            n1 = nl2.item(j);
            if (n1.getNodeType() == Node.ELEMENT_NODE) {
              int id = Integer.MIN_VALUE;
              switch (n1.getNodeName()) {
                case PLATFORM_PAR_TAG:
                  id = 0;
                  break;
                case PLATFORM_VIDEO_TAG:
                  id = 1;
                  break;
                case PLATFORM_REF_TAG:
                  id = 2;
                  break;
                case PLATFORM_SWITCH_TAG:
                  id = 3;
                  break;
              }

              switch (id) {
                case 1: // video
                  elem = (Element) n1;
                  // Inside a switch the last matching entry wins
                  if (!inSwitch) {
                    break parseloop;
                  }
                  break;
                case 3: // switch
                  // Continue with the children of the switch element
                  nl2 = n1.getChildNodes();
                  inSwitch = true;
                  // j is set to -1 so that the loop increment restarts at index 0 of the switch's
                  // children.
                  j = -1;
                  break;
                case 0: // par
                  NodeList videoNL = n1.getChildNodes();
                  for (int k = 0; k < videoNL.getLength(); k++) {
                    Node n = videoNL.item(k);
                    if (n.getNodeName().equals(PLATFORM_VIDEO_TAG)) {
                      elem = (Element) n;
                      break;
                    }
                  }
                  // elem can also hold a video picked earlier inside a switch, and in that case a
                  // par without a video still ends the scan.
                  if (elem != null) {
                    break parseloop;
                  }
                  break;
                case 2: {
                  Element tmpElem = (Element) n1;
                  // The first ref seen becomes the ad candidate, while the last ref seen is kept
                  // as the fallback content element.
                  if (adElement == null) { adElement = tmpElem; }
                  endOfContentAd = tmpElem;
                  if (inSwitch && elem != null) { elem = null; }
                  if ( (n1.getChildNodes().getLength() > 1)) {
                    elem = tmpElem;
                  }
                  if (!inSwitch && elem != null) {
                    break parseloop;
                  }
                  break;
                }
              }
            }

          }

          AviaLog.d("Loop #4");

          if (elem != null) { break; }
        }

        // When no video or qualifying ref was chosen, the last ref seen is used as the content
        // element.
        if ( (elem == null) && (endOfContentAd != null) ) { elem = endOfContentAd; }

        if (elem != null) {
          String srcString = elem.getAttribute(PLATFORM_VIDEO_SRC_ATTRIBUTE_TAG);
          if (srcString != null) {
            AviaLog.v("srcString: " + srcString);

            // The response's src replaces the content URI set earlier, after the same redirect and
            // proxy steps used for metadata key 103.
            srcString = Util.followRedirects(this.playerId, Util.getContext(this.playerId), srcString);
            srcString = Util.applyProxy(this.playerId, srcString);

            this.videoData.setContentUri(Util.getInternalMethodKeyTag(), srcString);

            // The guid becomes both the stream id and the content external id; metadata key 101 is
            // filled only if the configuration has no value there yet.
            this.streamId = elem.getAttribute(PLATFORM_VIDEO_GUID_ATTRIBUTE_TAG);
            if (resourceConfiguration.getMetadata(101) == null) {
              resourceConfiguration.setMetadata(101, this.streamId);
            }
            AviaLog.v("guid: " + this.streamId);
            this.videoData.setContentExternalId(Util.getInternalMethodKeyTag(), this.streamId);

            String videoTitle = elem.getAttribute(PLATFORM_VIDEO_TITLE_ATTRIBUTE_TAG);
            // A blank title leaves any existing title in place.
            if (videoTitle != null) {
              if (videoTitle.trim().length() > 0) {
                this.videoData.setTitle(videoTitle);
              }
            }

            this.videoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(this.videoData.getContentUri()));

            // Every attribute of the chosen element is copied into VideoData parameters under its
            // own name.
            nodeMap = elem.getAttributes();
            for (int i = 0; i < nodeMap.getLength(); i++) {
              n1 = nodeMap.item(i);
              this.videoData.setParameter(n1.getNodeName(), n1.getNodeValue());
            }

            // param children are handled by name. ClosedCaptionURL sets the caption for the
            // default language and is also stored as a parameter. trackingData is stored under
            // TRKDATA. The three error params are only collected, and any other name is stored as
            // a parameter with its value attribute.
            NodeList videoChildNL = elem.getChildNodes();
            for (int i = 0; i < videoChildNL.getLength(); i++) {
              Node n = videoChildNL.item(i);
              if (n.getNodeType() == Node.ELEMENT_NODE) {

                String name;
                String value;
                if (n.getNodeName().equals(PLATFORM_PARAM_TAG)) {
                  Element paramElem = (Element) n;

                  name = paramElem.getAttribute(PLATFORM_PARAM_NAME_ATTRIBUTE_TAG);
                  if (name != null) {
                    int id = Integer.MIN_VALUE;
                    switch (name) {
                      case PLATFORM_CLOSEDCAPTIONURL_TAG:
                        id = 0;
                        break;
                      case PLATFORM_TRACKINGDATA_TAG:
                        id = 1;
                        break;
                      case PLATFORM_ISEXCEPTION_TAG:
                        id = 2;
                        break;
                      case PLATFORM_EXCEPTION_TAG:
                        id = 3;
                        break;
                      case PLATFORM_RESPONSECODE_TAG:
                        id = 4;
                        break;
                    }

                    switch (id) {
                      case 0: // PLATFORM_CLOSEDCAPTIONURL_TAG:
                        value = paramElem.getAttribute(PLATFORM_CLOSEDCAPTIONURL_VALUE_ATTRIBUTE_TAG);
                        this.videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), Util.getDefaultLanguageCode(), value);
                        this.videoData.setParameter(name, value);
                        break;
                      case 1: // PLATFORM_TRACKINGDATA_TAG.
                        String trackingData = paramElem.getAttribute(PLATFORM_TRACKINGDATA_VALUE_ATTRIBUTE_TAG);
                        this.videoData.setParameter(PLATFORM_TRACKINGDATA_ID, trackingData);
                        break;
                      case 2: // PLATFORM_ISEXCEPTION_TAG:
                        exceptionFlag = Util.getBoolean(paramElem.getAttribute(PLATFORM_ISEXCEPTION_VALUE_ATTRIBUTE_TAG));
                        break;
                      case 3: // PLATFORM_EXCEPTION_TAG:
                        exceptionMsg = paramElem.getAttribute(PLATFORM_EXCEPTION_VALUE_ATTRIBUTE_TAG);
                        break;
                      case 4: // PLATFORM_RESPONSECODE_TAG:
                        responseCode = paramElem.getAttribute(PLATFORM_RESPONSECODE_VALUE_ATTRIBUTE_TAG);
                        break;
                      default:
                        name = paramElem.getAttribute(PLATFORM_PARAM_NAME_ATTRIBUTE_TAG);
                        value = paramElem.getAttribute(PLATFORM_OTHER_VALUE_ATTRIBUTE_TAG);
                        this.videoData.setParameter(name, value);
                    }
                  }

                }

              }

            }

          }

          // A platform error is raised only when isException is true and both an exception message
          // and a response code were given, and it is reported with code 33.
          if ((exceptionFlag) && (exceptionMsg != null) && (responseCode != null)) {
            PlaybackManager.getInstance().setException(this.playerId, "Platform Response Error", exceptionMsg, new PlaybackAssetAccessException("Platform Response Error", new Exception(exceptionMsg), responseCode), 33);
            return false;
          }

        }

        // The first ref is used for ads only when metadata key 600 is unset and its tags attribute
        // starts, ignoring case, with pre, mid or post; e.g. "Preroll" matches and "overlay" does
        // not. Its src is then stored in key 600.
        if ( (adElement != null) && (resourceConfiguration.getMetadata(600) == null) ) {
          String adTagsStr = adElement.getAttribute(PLATFORM_AD_TAGS_ATTRIBUTE_TAG);
          if ( (adTagsStr != null) && ( (adTagsStr.toLowerCase().startsWith(PLATFORM_AD_TAGS_PRE_VALUE)) || (adTagsStr.toLowerCase().startsWith(PLATFORM_AD_TAGS_MID_VALUE)) || (adTagsStr.toLowerCase().startsWith(PLATFORM_AD_TAGS_POST_VALUE)) )) {
            String adSrcStr = adElement.getAttribute(PLATFORM_AD_TAGS_SRC_ATTRIBUTE_TAG);
            resourceConfiguration.setMetadata(600, adSrcStr);
          }
        }

        return true;

      }

      return false;

    } catch (Exception e) {
      return false;
    }
  }


}
