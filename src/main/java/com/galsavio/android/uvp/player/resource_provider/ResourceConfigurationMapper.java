/*
 * Converts a configuration interface into a flat ResourceConfiguration through a lazily created
 * singleton. A ResourceConfiguration passes through unchanged, a BaseResourceConfiguration is
 * copied into a new flat object, and anything else maps to null. The copy moves every metadata
 * value, derives keys 400 and 650 from key 402, recomputes the local asset flag from key 103, then
 * clears the source.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.webkit.URLUtil;

import com.galsavio.android.uvp.player.dao.BaseResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;

import java.util.Iterator;

public class ResourceConfigurationMapper {
	private static ResourceConfigurationMapper thisInstance = null;

	private ResourceConfigurationMapper() {
	}

	/**
	 * The played flag on the copy always starts false; the other flags, the provider and the video
	 * surface come straight from the source.
	 */
	private ResourceConfiguration createFlatResourceConfiguration(BaseResourceConfiguration configuration) {
		ResourceConfiguration flatConfiguration = new ResourceConfiguration(configuration.getContext());
		flatConfiguration.setPlayedFlag(false);
		flatConfiguration.setVR360Flag(configuration.isVr360());
		flatConfiguration.setLocalAssetFlag(configuration.isLocalAsset());
		flatConfiguration.setProvider(configuration.getProvider());
		flatConfiguration.setVideoSurface(configuration.getVideoSurface());
		Iterator<Integer> keyItr = configuration.getMetadataKeys().iterator();
		Integer key;
		Boolean flag;
		while(keyItr.hasNext()) {
			key = keyItr.next();
			flatConfiguration.setMetadata(key, configuration.getMetadata(key));
			// Each value is nulled on the source as it moves, and the whole source is cleared
			// after the loop, so the caller's object is empty once mapping returns.
			configuration.setMetadata(key, null);
			// Handle special/dependent settings
			if(key == 402) {
				// Example: 507 sets keys 400 and 650 to true, 505 sets both false, and 506 sets
				// 400 true and 650 false; any other value leaves them alone. A source key 400 or
				// 650 visited after 402 overwrites the derived value.
				switch((Integer) flatConfiguration.getMetadata(key)) {
					case 506:
						flag = true;
						flatConfiguration.setMetadata(400, flag);
						flatConfiguration.setMetadata(650, false);
						break;
					case 505:
						flag = false;
						flatConfiguration.setMetadata(400, flag);
						flatConfiguration.setMetadata(650, flag);
						break;
					case 507:
						flag = true;
						flatConfiguration.setMetadata(400, flag);
						flatConfiguration.setMetadata(650, flag);
				}
			}
		}
		if(flatConfiguration.getMetadata(103) != null) {
			flatConfiguration.setLocalAssetFlag(URLUtil.isFileUrl((String) flatConfiguration.getMetadata(103)));
		}
		configuration.clear();
		return flatConfiguration;
	}
	
	public static ResourceConfigurationMapper getInstance() {
		if(thisInstance == null) {
			thisInstance = new ResourceConfigurationMapper();
		}
		return thisInstance;
	}

	/**
	 * A null argument fails both instanceof checks and yields null, as does any other
	 * implementation.
	 */
	public ResourceConfiguration map(ResourceConfigurationInterface configuration) {
		if(configuration instanceof ResourceConfiguration) {
			return (ResourceConfiguration) configuration;
		}
		else if(configuration instanceof BaseResourceConfiguration) {
			return createFlatResourceConfiguration((BaseResourceConfiguration) configuration);
		}
		return null;
	}
}
