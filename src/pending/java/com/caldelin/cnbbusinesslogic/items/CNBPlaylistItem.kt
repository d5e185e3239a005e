/*
 * A playlist item that adds an apiEndpoint to the base renderable parse and gives pageType a
 * default.
 */
package com.caldelin.cnbbusinesslogic.items

class CNBPlaylistItem : CNBRenderableItem(){
    private val TAG = "CNBPlaylistItem"
    var apiEndpoint : String? = null
    var pageType = ""

    override  fun updateWithDictionary(dic: Map<String, Any?> ): Boolean{
        if (!super.updateWithDictionary(dic))
            return false
        // apiEndpoint keeps its earlier value when metaData or the key is missing.
        dic["metaData"]?.let {
            val metaData = it as? Map<String, Any>
            metaData?.let {
                (it["apiEndpoint"] as? String)?.let{ apiEndpoint = it }
            }
        }

        // Keeps a pageType set by createItemByTypeName; a blank value, such as the default "",
        // becomes "playlists_door".
        if(pageType.isBlank()){
            pageType = "playlists_door"
        }

        return true
    }
}
