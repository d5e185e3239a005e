package com.caldelin.cnbbusinesslogic.items.base

/*
        Interface which represents base item model for
        any known content in CNB project
 */
interface CNBBaseItem {

    /*
      generate item identifier for CNBBaseItem or any inherited instance
    */
    val itemIdentifier: String?

    /*
            is used only for internal purpose, sometimes we need to
            provide additional info about current item to use it later
            we can't identify application mean dataItem by itemIdentifier
            because many items can has equal identifiers for application

            For example:
            Feed from which it is loaded
            Specific metki
    */

    var userInfo: MutableMap<String, Any>?

    fun updateWithDictionary(dic: Map<String, Any>): Boolean

}
