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

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(getModel());
        boxStoreBuilder.entity(Page_.__INSTANCE);
        boxStoreBuilder.entity(Channel_.__INSTANCE);
        boxStoreBuilder.entity(Network_.__INSTANCE);
        boxStoreBuilder.entity(AuthProvider_.__INSTANCE);
        boxStoreBuilder.entity(CacheEntry_.__INSTANCE);
        boxStoreBuilder.entity(PlaybackStrategy_.__INSTANCE);
        return boxStoreBuilder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(17, 4670379146339928968L);
        modelBuilder.lastIndexId(1, 4756488537087812853L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder;

        entityBuilder = modelBuilder.entity("Page");
        entityBuilder.id(9, 8864815863985941418L).lastPropertyId(14, 4704200205609072485L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 8702926635874210226L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 8222306836404194357L);
        entityBuilder.property("menuId", PropertyType.String).id(9, 4871240811875951650L);
        entityBuilder.property("entityTag", PropertyType.String).id(7, 3777333052086532186L);
        entityBuilder.property("autoplayVideoId", PropertyType.String).id(8, 1763869591050433463L);
        entityBuilder.property("headerImageUrl", PropertyType.String).id(10, 1696293212234158168L);
        entityBuilder.property("headerVideoUrl", PropertyType.String).id(11, 3016655570138890822L);
        entityBuilder.property("title", PropertyType.String).id(12, 3507441926402398141L);
        entityBuilder.property("description", PropertyType.String).id(13, 5921188066632857485L);
        entityBuilder.property("iconUrl", PropertyType.String).id(14, 4704200205609072485L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Channel");
        entityBuilder.id(1, 549169894170160875L).lastPropertyId(16, 442382286783418520L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(2, 4412165850207344334L).flags(PropertyFlags.ID);
        entityBuilder.property("type", PropertyType.Int).id(3, 6156724340115898783L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("id", PropertyType.String).id(4, 4550833642409928051L);
        entityBuilder.property("title", PropertyType.String).id(14, 1620361886113268405L);
        entityBuilder.property("description", PropertyType.String).id(15, 524931629535465863L);
        entityBuilder.property("order", PropertyType.Int).id(10, 477670946127521279L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("entityTag", PropertyType.String).id(13, 392927583276093074L);
        entityBuilder.property("layout", PropertyType.String).id(12, 2959999642188736040L);
        entityBuilder.property("parentPageId", "Page", "parentPage", PropertyType.Relation).id(16, 442382286783418520L).indexId(1, 4756488537087812853L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Network");
        entityBuilder.id(11, 6047144021122631682L).lastPropertyId(6, 4559227842282843875L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 1416204903696810381L).flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(5, 2074052636940275999L);
        entityBuilder.property("name", PropertyType.String).id(2, 5562755508254970862L);
        entityBuilder.property("logoUrl", PropertyType.String).id(3, 9064411404326398568L);
        entityBuilder.property("fixedSizeLogoUrl", PropertyType.String).id(6, 4559227842282843875L);
        entityBuilder.property("resource", PropertyType.String).id(4, 5536051512104329465L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("AuthProvider");
        entityBuilder.id(12, 3592954146374309481L).lastPropertyId(5, 8530890049696254889L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 4986938873027379229L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 7906878281478662077L);
        entityBuilder.property("secondScreenUrl", PropertyType.String).id(3, 8589536760811065257L);
        entityBuilder.property("providerUrl", PropertyType.String).id(4, 263214992098051243L);
        entityBuilder.property("key", PropertyType.String).id(5, 8530890049696254889L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("CacheEntry");
        entityBuilder.id(17, 4670379146339928968L).lastPropertyId(5, 7909215766284062846L);
        entityBuilder.property("_objBoxId", PropertyType.Long).id(1, 61388124050959990L).flags(PropertyFlags.ID);
        entityBuilder.property("key", PropertyType.String).id(2, 4935112669124492895L);
        entityBuilder.property("value", PropertyType.String).id(3, 7045377541093420755L);
        entityBuilder.property("expires", PropertyType.Long).id(4, 5349522717320543739L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("tag", PropertyType.String).id(5, 7909215766284062846L);
        entityBuilder.entityDone();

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

        return modelBuilder.build();
    }
}
