/*
 * Converts between a JSON object and Dma in both directions for Moshi. The constructor fixes the
 * seven property names in options and obtains one String adapter. fromJson streams the object,
 * matches each key by its index in options and buffers the values, then builds a Dma through its
 * setters. toJson writes the same seven names in a fixed order from the getters. The adapter keeps
 * no per-call state, so one instance can serve repeated calls.
 */
package com.renvivex.common.dto.dma;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;

public final class DmaJsonAdapter extends JsonAdapter<Dma> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public DmaJsonAdapter(Moshi moshi) {
        // selectName returns a name's position in this list (city is 0, region is 6) or -1, so
        // reordering these names means renumbering the switch cases in fromJson to match.
        this.options = JsonReader.Options.of("city", "clientIp", "country", "dmaDaiOptIn", "dmaId", "dmaMarket", "region");
        // One adapter for plain String with no qualifier annotations, reused for all seven
        // properties.
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "city");
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Dma fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String city = null;
        String clientIp = null;
        String country = null;
        String dmaDaiOptIn = null;
        String dmaId = null;
        String dmaMarket = null;
        String region = null;
        // The Set flags separate a key given with a null value from a missing key. An explicit
        // null still calls the setter, while a missing key leaves its setter uncalled.
        boolean citySet = false;
        boolean clientIpSet = false;
        boolean countrySet = false;
        boolean dmaDaiOptInSet = false;
        boolean dmaIdSet = false;
        boolean dmaMarketSet = false;
        boolean regionSet = false;
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. For example,
            // {"city":"A","city":"B","zip":1} ends with city "B", zip skipped through the -1
            // branch, and the other six setters never called.
            switch (reader.selectName(this.options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    city = this.stringAdapter.fromJson(reader);
                    citySet = true;
                    break;
                case 1:
                    clientIp = this.stringAdapter.fromJson(reader);
                    clientIpSet = true;
                    break;
                case 2:
                    country = this.stringAdapter.fromJson(reader);
                    countrySet = true;
                    break;
                case 3:
                    dmaDaiOptIn = this.stringAdapter.fromJson(reader);
                    dmaDaiOptInSet = true;
                    break;
                case 4:
                    dmaId = this.stringAdapter.fromJson(reader);
                    dmaIdSet = true;
                    break;
                case 5:
                    dmaMarket = this.stringAdapter.fromJson(reader);
                    dmaMarketSet = true;
                    break;
                case 6:
                    region = this.stringAdapter.fromJson(reader);
                    regionSet = true;
                    break;
            }
        }
        reader.endObject();
        // The Dma is created only after endObject succeeds, so a read that throws partway never
        // returns a partly filled object.
        Dma dma = new Dma();
        if (citySet) {
            dma.setCity(city);
        }
        if (clientIpSet) {
            dma.setClientIp(clientIp);
        }
        if (countrySet) {
            dma.setCountry(country);
        }
        if (dmaDaiOptInSet) {
            dma.setDmaDaiOptIn(dmaDaiOptIn);
        }
        if (dmaIdSet) {
            dma.setDmaId(dmaId);
        }
        if (dmaMarketSet) {
            dma.setDmaMarket(dmaMarket);
        }
        if (regionSet) {
            dma.setRegion(region);
        }
        return dma;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, Dma dma) throws IOException {
        // toJson accepts only a non-null Dma. Null fields inside it are still handed to the string
        // adapter under their names.
        if (dma == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("city");
        this.stringAdapter.toJson(writer, dma.getCity());
        writer.name("clientIp");
        this.stringAdapter.toJson(writer, dma.getClientIp());
        writer.name("country");
        this.stringAdapter.toJson(writer, dma.getCountry());
        writer.name("dmaDaiOptIn");
        this.stringAdapter.toJson(writer, dma.getDmaDaiOptIn());
        writer.name("dmaId");
        this.stringAdapter.toJson(writer, dma.getDmaId());
        writer.name("dmaMarket");
        this.stringAdapter.toJson(writer, dma.getDmaMarket());
        writer.name("region");
        this.stringAdapter.toJson(writer, dma.getRegion());
        writer.endObject();
    }

    @Override // java.lang.Object
    public String toString() {
        // Capacity 25 fits "GeneratedJsonAdapter(Dma)" exactly: 21 characters of prefix, 3 for Dma
        // and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(25);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Dma");
        sb.append(')');
        return sb.toString();
    }
}
