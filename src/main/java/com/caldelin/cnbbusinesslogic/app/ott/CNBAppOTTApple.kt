/*
 * Adds nothing to CNBAppOTTBase, so all of its behavior comes from that base class.
 */
package com.caldelin.cnbbusinesslogic.app.ott

class CNBAppOTTApple : CNBAppOTTBase()
