/*
 * Declares a class whose loadFile accepts a file name and returns nothing.
 */
package com.caldelin.cnbbusinesslogic.utils

class CNBFile {
    fun loadFile(fileName: String) {

    }
}
