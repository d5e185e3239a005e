package app.video.item;

/**
 * Adds nothing of its own, so it keeps ChannelKey's name-and-version equality.
 */
public abstract class ChannelKeyEntity extends ChannelKey {

}
