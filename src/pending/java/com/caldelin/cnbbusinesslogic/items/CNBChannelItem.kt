package com.caldelin.cnbbusinesslogic.items

//Channel items are parsed the same way as video items
class CNBChannelItem : CNBVideoItem()
