/*
 * Sets up the ObjectBox store for the app's cached page data. getModel describes fifteen entities
 * as serialized model bytes: their properties, flags and to-one parent links. builder passes those
 * bytes to a BoxStoreBuilder together with the matching Xxx_ meta instance for each entity. Every
 * entity and property has a small id paired with a long uid, and the model's last-id markers
 * record the highest ids in use. Page sits at the top, each Channel points to a Page, and each
 * item entity points to a Channel through an indexed relation. Callers configure and build the
 * returned builder; nothing here opens a store.
 */
package cache.model;

import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.common.data.entities.page.AuthProvider_;
import com.renvivex.common.data.entities.page.CacheEntry;
import com.renvivex.common.data.entities.page.CacheEntry_;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Channel_;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Network_;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.Page_;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.PlaybackStrategy_;
import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.CircleTagItem_;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem_;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem_;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.LiveItem_;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem_;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem_;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem_;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem_;
import com.renvivex.common.data.entities.page.items.VodItem;
import com.renvivex.common.data.entities.page.items.VodItem_;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point of the app's ObjectBox store: the model of the cached entities (written in the shape the
 * ObjectBox generator gives it; entity and property ids are those of the Xxx_ meta classes).
 */
public class MyObjectBox {

    /**
     * Each call serializes the model again and returns a new, unopened BoxStoreBuilder.
     */
    public static BoxStoreBuilder builder() {
        // The builder reads the entity and property layout from these bytes, while the entity
        // calls below supply the Java-side binding for each entity.
        BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(getModel());
        // Registers a meta instance for every entity that getModel declares, and both lists hold
        // the same fifteen entities. An entity added to getModel also takes a line here so the
        // store has its Java binding.
        boxStoreBuilder.entity(Page_.__INSTANCE);
        boxStoreBuilder.entity(Channel_.__INSTANCE);
        boxStoreBuilder.entity(Network_.__INSTANCE);
        boxStoreBuilder.entity(AuthProvider_.__INSTANCE);
        boxStoreBuilder.entity(CacheEntry_.__INSTANCE);
        boxStoreBuilder.entity(PlaybackStrategy_.__INSTANCE);
        boxStoreBuilder.entity(CircleTagItem_.__INSTANCE);
        boxStoreBuilder.entity(DvrSegmentItem_.__INSTANCE);
        boxStoreBuilder.entity(LeagueTagItem_.__INSTANCE);
        boxStoreBuilder.entity(LiveItem_.__INSTANCE);
        boxStoreBuilder.entity(PromoLinkItem_.__INSTANCE);
        boxStoreBuilder.entity(ShowInfoActionItem_.__INSTANCE);
        boxStoreBuilder.entity(SignInActionItem_.__INSTANCE);
        boxStoreBuilder.entity(ToggleActionItem_.__INSTANCE);
        boxStoreBuilder.entity(VodItem_.__INSTANCE);
        // The returned builder has no context or directory set yet; those belong to the caller
        // before build.
        return boxStoreBuilder;
    }

    /**
     * The order of the entity blocks does not set their ids. Ids come only from the explicit id
     * calls, paired with their uids.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These are the last-used markers. Entity id 21 is CircleTagItem and index id 10 is
        // VodItem's parent index, the highest of each in the model. A new entity or index takes an
        // id above these values.
        modelBuilder.lastEntityId(21, 6906056373280717268L);
        modelBuilder.lastIndexId(10, 8984475712160380258L);
        // No standalone relation is declared below. Every link is a to-one relation property, so
        // no relation id is in use.
        modelBuilder.lastRelationId(0, 0L);

        // Reused for every entity. Each block opens with modelBuilder.entity and closes with
        // entityDone before the next block opens.
        EntityBuilder entityBuilder;

        // Page is the top entity. It has no relation property of its own, and Channel rows point
        // at it through parentPageId.
        entityBuilder = modelBuilder.entity("Page");
        // Entity id 9. lastPropertyId 14 equals the id of iconUrl, the highest property id here,
        // and ids 3 to 6 do not appear in the list.
        entityBuilder.id(9, 8864815863985941418L).lastPropertyId(14, 4704200205609072485L);
        // USE_NO_ARG_CONSTRUCTOR makes ObjectBox create Page objects through a constructor with no
        // arguments and then fill in their fields.
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // PropertyFlags.ID makes this long the object key, which the store assigns on put. The
        // string id below is a plain column with no index or uniqueness flag.
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 8702926635874210226L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 8222306836404194357L);
        // The listing order differs from id order: id 9 comes before 7 and 8. The store matches
        // columns by id and uid, so reordering these lines changes nothing that is stored.
        entityBuilder.property("menuId", PropertyType.String).id(9, 4871240811875951650L);
        entityBuilder.property("entityTag", PropertyType.String).id(7, 3777333052086532186L);
        entityBuilder.property("autoplayVideoId", PropertyType.String).id(8, 1763869591050433463L);
        entityBuilder.property("headerImageUrl", PropertyType.String).id(10, 1696293212234158168L);
        entityBuilder.property("headerVideoUrl", PropertyType.String).id(11, 3016655570138890822L);
        entityBuilder.property("title", PropertyType.String).id(12, 3507441926402398141L);
        entityBuilder.property("description", PropertyType.String).id(13, 5921188066632857485L);
        entityBuilder.property("iconUrl", PropertyType.String).id(14, 4704200205609072485L);
        entityBuilder.entityDone();

        // Channel rows form the middle layer. Each one points to a Page, and every item entity
        // below points to a Channel.
        entityBuilder = modelBuilder.entity("Channel");
        // lastPropertyId 16 matches parentPageId. Ids 1, 5 to 9 and 11 do not appear in the list,
        // and a new property still takes an id above 16.
        entityBuilder.id(1, 549169894170160875L).lastPropertyId(16, 442382286783418520L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The object id here has property id 2, while it is 1 in every other entity. The uid next
        // to it is what ties the column to stored data.
        entityBuilder.property("_objBoxId", PropertyType.Long).id(2, 4412165850207344334L).flags(PropertyFlags.ID);
        // NOT_NULL on the int, long and bool properties marks them as values that are never stored
        // as null. The string columns carry no such flag.
        entityBuilder.property("type", PropertyType.Int).id(3, 6156724340115898783L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("id", PropertyType.String).id(4, 4550833642409928051L);
        entityBuilder.property("title", PropertyType.String).id(14, 1620361886113268405L);
        entityBuilder.property("description", PropertyType.String).id(15, 524931629535465863L);
        entityBuilder.property("order", PropertyType.Int).id(10, 477670946127521279L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("entityTag", PropertyType.String).id(13, 392927583276093074L);
        entityBuilder.property("layout", PropertyType.String).id(12, 2959999642188736040L);
        // This is a to-one link to Page. The stored value is the parent's _objBoxId, parentPage
        // names the relation field that owns it, and VIRTUAL means the id column has no Java field
        // of its own. With INDEXED plus INDEX_PARTIAL_SKIP_ZERO, only rows whose parent id is
        // nonzero enter index 1.
        entityBuilder.property("parentPageId", "Page", "parentPage", PropertyType.Relation).id(16, 442382286783418520L).indexId(1, 4756488537087812853L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // Network, AuthProvider and CacheEntry carry no entity flags and no relation. They stand
        // alone rather than hanging under a Channel, and no no-argument-constructor flag is set
        // for them.
        entityBuilder = modelBuilder.entity("Network");
        // Six properties, with lastPropertyId 6 at fixedSizeLogoUrl. Every id from 1 to 6 is in
        // use, listed out of order.
        entityBuilder.id(11, 6047144021122631682L).lastPropertyId(6, 4559227842282843875L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 1416204903696810381L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(5, 2074052636940275999L);
        entityBuilder.property("name", PropertyType.String).id(2, 5562755508254970862L);
        entityBuilder.property("logoUrl", PropertyType.String).id(3, 9064411404326398568L);
        entityBuilder.property("fixedSizeLogoUrl", PropertyType.String).id(6, 4559227842282843875L);
        entityBuilder.property("resource", PropertyType.String).id(4, 5536051512104329465L);
        entityBuilder.entityDone();

        // AuthProvider lists its ids 1 to 5 in order, with lastPropertyId 5 at key.
        entityBuilder = modelBuilder.entity("AuthProvider");
        entityBuilder.id(12, 3592954146374309481L).lastPropertyId(5, 8530890049696254889L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 4986938873027379229L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 7906878281478662077L);
        entityBuilder.property("secondScreenUrl", PropertyType.String).id(3, 8589536760811065257L);
        entityBuilder.property("providerUrl", PropertyType.String).id(4, 263214992098051243L);
        entityBuilder.property("key", PropertyType.String).id(5, 8530890049696254889L);
        entityBuilder.entityDone();

        // Holds a string key and value, a non-null long expires and a tag. None of these columns
        // carries the INDEXED flag, so the model gives no lookup index for key or tag.
        entityBuilder = modelBuilder.entity("CacheEntry");
        // Entity id 17 is not the highest, because lastEntityId is 21. Entity ids are not dense:
        // 2, 5, 8, 10, 18 and 20 are unused.
        entityBuilder.id(17, 4670379146339928968L).lastPropertyId(5, 7909215766284062846L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 61388124050959990L).flags(PropertyFlags.ID);
        entityBuilder.property("key", PropertyType.String).id(2, 4935112669124492895L);
        entityBuilder.property("value", PropertyType.String).id(3, 7045377541093420755L);
        entityBuilder.property("expires", PropertyType.Long).id(4, 5349522717320543739L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("tag", PropertyType.String).id(5, 7909215766284062846L);
        entityBuilder.entityDone();

        // Apart from its object id, PlaybackStrategy has only nullable string columns. Ids 1 to 10
        // are all present.
        entityBuilder = modelBuilder.entity("PlaybackStrategy");
        entityBuilder.id(15, 4923481096574861418L).lastPropertyId(10, 1582374160075618851L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 4724781963727564379L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 6152140020696918586L);
        entityBuilder.property("host", PropertyType.String).id(3, 8994963935105756149L);
        entityBuilder.property("key", PropertyType.String).id(4, 1686722123975672910L);
        entityBuilder.property("tokenUrl", PropertyType.String).id(5, 3934728019950354707L);
        entityBuilder.property("licenseUrl", PropertyType.String).id(6, 6451293779898212251L);
        entityBuilder.property("playbackMatrixNoAuth", PropertyType.String).id(7, 3070591937575901146L);
        entityBuilder.property("playbackMatrixParamountPlus", PropertyType.String).id(8, 9100456008062718728L);
        entityBuilder.property("playbackMatrixMvpd", PropertyType.String).id(9, 3054663184621751579L);
        entityBuilder.property("playbackMatrixBoth", PropertyType.String).id(10, 1582374160075618851L);
        entityBuilder.entityDone();

        // CircleTagItem holds the highest entity id, 21, which is the value given to lastEntityId.
        entityBuilder = modelBuilder.entity("CircleTagItem");
        entityBuilder.id(21, 6906056373280717268L).lastPropertyId(10, 583335275419810215L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The item entities spell the id property two ways. It is objBoxId here and in
        // DvrSegmentItem, LeagueTagItem, LiveItem and VodItem, but _objBoxId in PromoLinkItem and
        // the three action items. Each name is stored as written.
        entityBuilder.property("objBoxId", PropertyType.Long).id(1, 8693920487595924687L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 8628060767698066662L);
        // The uid, not the name, ties a column to its stored data. A rename of name2 that keeps id
        // 3 and its uid keeps the values.
        entityBuilder.property("name2", PropertyType.String).id(3, 385047548351205759L);
        entityBuilder.property("displayName", PropertyType.String).id(4, 1740382603966087707L);
        entityBuilder.property("rolloverAnimationJsonUrl", PropertyType.String).id(5, 4925797997741562039L);
        entityBuilder.property("thumbnailUrl", PropertyType.String).id(6, 1372197588114788573L);
        entityBuilder.property("thumbnailActiveUrl", PropertyType.String).id(7, 4915356993554163191L);
        entityBuilder.property("tagKey", PropertyType.String).id(8, 7684767709160226644L);
        entityBuilder.property("order", PropertyType.Int).id(9, 1025141572645123259L).flags(PropertyFlags.NOT_NULL);
        // Uses index id 2. The same flag set appears on every parentChannelId below, with index
        // ids 2 to 10 handed out one per item entity.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(10, 583335275419810215L).indexId(2, 5908031185609541256L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // DvrSegmentItem shares most column names with LiveItem and VodItem. Each entity still has
        // its own property ids and uids, so a column with the same name is separate storage in
        // each.
        entityBuilder = modelBuilder.entity("DvrSegmentItem");
        // lastPropertyId 38 belongs to title. Twenty-five properties are listed, so thirteen ids
        // up to 38 are unused.
        entityBuilder.id(3, 2595995076960095415L).lastPropertyId(38, 8364739319089826926L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objBoxId", PropertyType.Long).id(1, 2523360707208718167L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 6464310447273415457L);
        entityBuilder.property("headline", PropertyType.String).id(3, 4958996072695156668L);
        entityBuilder.property("shortHeadline", PropertyType.String).id(30, 3905317054710798737L);
        entityBuilder.property("description", PropertyType.String).id(4, 8980269588083050199L);
        entityBuilder.property("url", PropertyType.String).id(5, 3561033185513631595L);
        entityBuilder.property("trackingId", PropertyType.String).id(6, 1216725467800040605L);
        entityBuilder.property("viacomContentId", PropertyType.String).id(31, 6151704703845711150L);
        entityBuilder.property("thumbnail", PropertyType.String).id(7, 5222516879302438728L);
        entityBuilder.property("publishedDate", PropertyType.Long).id(35, 5365380699333124564L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("title", PropertyType.String).id(38, 8364739319089826926L);
        // isRequiresPreroll, isRestricted and requiresDai are non-null bools, so each row stores
        // true or false for them.
        entityBuilder.property("isRequiresPreroll", PropertyType.Bool).id(8, 5550236685486704489L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isRestricted", PropertyType.Bool).id(18, 4581460526274171099L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("order", PropertyType.Int).id(10, 8991147899255971282L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("authentication", PropertyType.String).id(29, 8940662837300800343L);
        entityBuilder.property("network", PropertyType.String).id(20, 3741015925252396665L);
        entityBuilder.property("playbackType", PropertyType.String).id(24, 4131940913368568905L);
        entityBuilder.property("durationAsSeconds", PropertyType.Int).id(16, 3152167505703905669L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("durationLabel", PropertyType.String).id(13, 5767719726400875075L);
        entityBuilder.property("dvrSlug", PropertyType.String).id(17, 3977307837223366281L);
        entityBuilder.property("networkName", PropertyType.String).id(32, 7183525760744654689L);
        entityBuilder.property("networkLogo", PropertyType.String).id(33, 8633170869315764529L);
        entityBuilder.property("cellNetworkLogo", PropertyType.String).id(34, 85564453691632657L);
        entityBuilder.property("requiresDai", PropertyType.Bool).id(37, 6684382406603345170L).flags(PropertyFlags.NOT_NULL);
        // Uses index id 3. As with the other parent links, rows with a zero parent id stay out of
        // the index.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(36, 5321338894959359854L).indexId(3, 6874082811193970176L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // LeagueTagItem repeats the CircleTagItem columns and adds abbreviation and
        // displayAbbreviation. The two tag entities do not share ids or uids.
        entityBuilder = modelBuilder.entity("LeagueTagItem");
        // lastPropertyId 12 is thumbnailActiveUrl. Every id from 1 to 12 is in use, though they
        // are listed out of order.
        entityBuilder.id(19, 351718781505434032L).lastPropertyId(12, 329074049134516899L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objBoxId", PropertyType.Long).id(1, 7848556178369626810L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 356354713552123968L);
        entityBuilder.property("name2", PropertyType.String).id(3, 9050229736608902733L);
        entityBuilder.property("displayName", PropertyType.String).id(4, 3780895612047425366L);
        entityBuilder.property("rolloverAnimationJsonUrl", PropertyType.String).id(5, 7132430333700548745L);
        entityBuilder.property("thumbnailUrl", PropertyType.String).id(10, 2166643708197453807L);
        entityBuilder.property("thumbnailActiveUrl", PropertyType.String).id(12, 329074049134516899L);
        entityBuilder.property("tagKey", PropertyType.String).id(6, 2720333095055942024L);
        entityBuilder.property("order", PropertyType.Int).id(7, 7364109628262747160L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("abbreviation", PropertyType.String).id(8, 2047534126724735885L);
        entityBuilder.property("displayAbbreviation", PropertyType.String).id(11, 3900375673587917041L);
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(9, 6164410059340878110L).indexId(4, 5842905518367831042L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // LiveItem has the most properties of any entity. It carries daiAPIKey, daiId, daiOv,
        // daiOt and daiApto, which neither DvrSegmentItem nor VodItem has, plus the event columns.
        entityBuilder = modelBuilder.entity("LiveItem");
        // lastPropertyId 68 matches title, so a new property here takes an id from 69.
        entityBuilder.id(4, 7618646700102620012L).lastPropertyId(68, 5947423674244962948L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objBoxId", PropertyType.Long).id(1, 9132605350872507726L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 231840592138302844L);
        entityBuilder.property("headline", PropertyType.String).id(3, 2564289006373385331L);
        entityBuilder.property("shortHeadline", PropertyType.String).id(44, 6243416318838768900L);
        entityBuilder.property("description", PropertyType.String).id(4, 2955112967911539477L);
        entityBuilder.property("url", PropertyType.String).id(5, 6520000181832715619L);
        entityBuilder.property("trackingId", PropertyType.String).id(6, 8484197105097561735L);
        entityBuilder.property("viacomContentId", PropertyType.String).id(60, 2982598149782361551L);
        entityBuilder.property("thumbnail", PropertyType.String).id(7, 6987582644862802703L);
        entityBuilder.property("publishedDate", PropertyType.Long).id(61, 3702350155880741633L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("title", PropertyType.String).id(68, 5947423674244962948L);
        entityBuilder.property("isRequiresPreroll", PropertyType.Bool).id(8, 4049231616916675606L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isRestricted", PropertyType.Bool).id(24, 3792755831191907122L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("order", PropertyType.Int).id(10, 6825190449569533675L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("authentication", PropertyType.String).id(43, 2897057180467467726L);
        entityBuilder.property("network", PropertyType.String).id(26, 7517595532427748981L);
        entityBuilder.property("playbackType", PropertyType.String).id(30, 1243687958780055623L);
        entityBuilder.property("daiAPIKey", PropertyType.String).id(11, 8897896738852631944L);
        entityBuilder.property("daiId", PropertyType.String).id(12, 3006515740941289151L);
        entityBuilder.property("daiOv", PropertyType.String).id(13, 5612908022455562432L);
        entityBuilder.property("daiOt", PropertyType.String).id(14, 377922918268890673L);
        // daiApto is a non-null int, while the other dai columns are nullable strings.
        entityBuilder.property("daiApto", PropertyType.Int).id(66, 2547202748563706093L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("requiresDai", PropertyType.Bool).id(16, 1574945157772115640L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("autoplay", PropertyType.Bool).id(59, 2814558206418001976L).flags(PropertyFlags.NOT_NULL);
        // eventStart is stored as a non-null long, whereas eventStatus, postEventVideoId and
        // preEventVideo are nullable strings.
        entityBuilder.property("eventStart", PropertyType.Long).id(36, 6028397442533463413L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("eventStatus", PropertyType.String).id(42, 7181201026394784521L);
        entityBuilder.property("postEventVideoId", PropertyType.String).id(40, 6838758477368453675L);
        entityBuilder.property("preEventVideo", PropertyType.String).id(65, 5147409248906736906L);
        entityBuilder.property("prefix", PropertyType.String).id(45, 4389787132292403686L);
        entityBuilder.property("upcomingEventImage", PropertyType.String).id(47, 7583844496870729340L);
        entityBuilder.property("networkName", PropertyType.String).id(51, 4665762041286912678L);
        entityBuilder.property("networkLogo", PropertyType.String).id(56, 5787221525613957936L);
        entityBuilder.property("cellNetworkLogo", PropertyType.String).id(57, 6295140985892693798L);
        entityBuilder.property("segmentTitle", PropertyType.String).id(50, 3527368225686340903L);
        entityBuilder.property("classification", PropertyType.String).id(53, 5633914304339364106L);
        entityBuilder.property("isDvr", PropertyType.Bool).id(63, 7388744041078959794L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameId", PropertyType.String).id(62, 3525782762226242970L);
        entityBuilder.property("highlights", PropertyType.String).id(64, 1893455325867643193L);
        // Index id 5, covering LiveItem rows that have a nonzero parent Channel.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(67, 3447448560870919532L).indexId(5, 7887771901943831010L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // PromoLinkItem carries its own tagId, tagKey and tagType strings. These are plain
        // columns, not relations to the tag item entities.
        entityBuilder = modelBuilder.entity("PromoLinkItem");
        // lastPropertyId 24 is tagType. Fourteen properties are listed.
        entityBuilder.id(6, 2687562216329305037L).lastPropertyId(24, 5616962433112599347L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 2336831657926538688L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 8073943669485948502L);
        entityBuilder.property("thumbnail", PropertyType.String).id(3, 7878171389184251089L);
        entityBuilder.property("url", PropertyType.String).id(4, 3302320444162450221L);
        entityBuilder.property("headline", PropertyType.String).id(5, 4426327438334529787L);
        entityBuilder.property("description", PropertyType.String).id(18, 1331004874803405982L);
        entityBuilder.property("order", PropertyType.Int).id(6, 3108573222525231277L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("secondaryUrl", PropertyType.String).id(10, 3748777306832954319L);
        // startDateTime is a non-null long, unlike the nullable string columns around it.
        entityBuilder.property("startDateTime", PropertyType.Long).id(19, 889516448069242322L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameId", PropertyType.String).id(20, 6464025268192231560L);
        entityBuilder.property("tagId", PropertyType.String).id(22, 4942480225704259247L);
        entityBuilder.property("tagKey", PropertyType.String).id(23, 5608877650571061827L);
        entityBuilder.property("tagType", PropertyType.String).id(24, 5616962433112599347L);
        // Index id 6 on PromoLinkItem's parent Channel link.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(21, 5017395629299851886L).indexId(6, 8491576208500388434L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // ShowInfoActionItem, SignInActionItem and ToggleActionItem are the small action entities.
        // Each holds an id string, an order and the Channel link; ShowInfoActionItem adds label
        // and contentUrl, and SignInActionItem adds type.
        entityBuilder = modelBuilder.entity("ShowInfoActionItem");
        // Property id 3 is unused here. The same holds in SignInActionItem and ToggleActionItem,
        // where order also has id 4.
        entityBuilder.id(14, 5220282126429684255L).lastPropertyId(7, 3604584328089370022L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 1918770012153762279L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 6000639844616670325L);
        entityBuilder.property("order", PropertyType.Int).id(4, 8440756575593186407L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("label", PropertyType.String).id(5, 5867108167776488822L);
        entityBuilder.property("contentUrl", PropertyType.String).id(6, 8296554096866236897L);
        // Index id 7 on the ShowInfoActionItem parent link.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(7, 3604584328089370022L).indexId(7, 5136287430996375853L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("SignInActionItem");
        entityBuilder.id(13, 3006194251306747212L).lastPropertyId(6, 2619199109604115188L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // ID_SELF_ASSIGNABLE lets the app put objects carrying an id it chose itself. Only this
        // entity and ToggleActionItem set it in this model.
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 8565843014333303832L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("id", PropertyType.String).id(2, 1754405062807694600L);
        entityBuilder.property("order", PropertyType.Int).id(4, 8650618358445761458L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.String).id(5, 7215682893483730948L);
        // Index id 8 on the SignInActionItem parent link.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(6, 2619199109604115188L).indexId(8, 7175689022990063900L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ToggleActionItem");
        entityBuilder.id(16, 2888935544131746208L).lastPropertyId(5, 6668589502247637787L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // Like SignInActionItem, the object id may be set by the app rather than left for the
        // store to assign.
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 7235661781139052254L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("id", PropertyType.String).id(2, 9036658837665859573L);
        entityBuilder.property("order", PropertyType.Int).id(4, 9008781040042753201L).flags(PropertyFlags.NOT_NULL);
        // Index id 9. ToggleActionItem has no columns beyond its two ids, its order and this
        // parent link.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(5, 6668589502247637787L).indexId(9, 6783652235190590454L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // VodItem shares LiveItem's media columns and adds durationAsSeconds and durationLabel.
        // From the dai columns it keeps only requiresDai, and it has no event columns.
        entityBuilder = modelBuilder.entity("VodItem");
        // lastPropertyId 37 is title, the highest property id in VodItem.
        entityBuilder.id(7, 4394907643333180098L).lastPropertyId(37, 1048719288662406261L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("objBoxId", PropertyType.Long).id(1, 4825314063780589981L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 5570314513703597576L);
        entityBuilder.property("headline", PropertyType.String).id(3, 5699964136316763059L);
        entityBuilder.property("shortHeadline", PropertyType.String).id(27, 96581438581367216L);
        entityBuilder.property("description", PropertyType.String).id(4, 3275088080994458094L);
        entityBuilder.property("url", PropertyType.String).id(5, 5364817785229698983L);
        entityBuilder.property("trackingId", PropertyType.String).id(6, 1107950037867394224L);
        entityBuilder.property("viacomContentId", PropertyType.String).id(28, 7320954529369772763L);
        entityBuilder.property("thumbnail", PropertyType.String).id(7, 4468887484616272717L);
        entityBuilder.property("publishedDate", PropertyType.Long).id(32, 2398337571016166794L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("title", PropertyType.String).id(37, 1048719288662406261L);
        entityBuilder.property("isRequiresPreroll", PropertyType.Bool).id(8, 645548027937175920L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isRestricted", PropertyType.Bool).id(15, 7108996550296737515L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("order", PropertyType.Int).id(10, 6109335395190615996L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("authentication", PropertyType.String).id(26, 4011873086930185832L);
        entityBuilder.property("network", PropertyType.String).id(17, 1469354828875317593L);
        entityBuilder.property("playbackType", PropertyType.String).id(21, 4556757340541359548L);
        entityBuilder.property("durationAsSeconds", PropertyType.Int).id(11, 7746980996424390809L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("durationLabel", PropertyType.String).id(12, 2010042937408851927L);
        entityBuilder.property("networkName", PropertyType.String).id(29, 1111294754917032587L);
        entityBuilder.property("networkLogo", PropertyType.String).id(30, 1103069238880624582L);
        entityBuilder.property("cellNetworkLogo", PropertyType.String).id(31, 4690405221062785043L);
        entityBuilder.property("gameId", PropertyType.String).id(33, 2396185169074018849L);
        entityBuilder.property("highlights", PropertyType.String).id(34, 5323919505620476257L);
        entityBuilder.property("requiresDai", PropertyType.Bool).id(36, 490673688308162606L).flags(PropertyFlags.NOT_NULL);
        // Index id 10 is the value recorded in lastIndexId, so a new index anywhere in the model
        // takes 11 or above.
        entityBuilder.property("parentChannelId", "Channel", "parentChannel", PropertyType.Relation).id(35, 6431099913609596338L).indexId(10, 8984475712160380258L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        // Returns the serialized model that builder passes to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
