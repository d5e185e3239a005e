/*
 * Adds setters that write the fixed keys dai-ot and dai-ov into the inherited map.
 */
package ads.dai;

public class DaiParams extends AdParams {
    public final void setDaiOt(String value) {
        getParamsMap().put("dai-ot", value);
    }

    public final void setDaiOv(String value) {
        getParamsMap().put("dai-ov", value);
    }
}
