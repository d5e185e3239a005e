package com.galsavio.android.uvp.player.dao;

/**
 * Description of camera motion
 */
public final class VR360Move {
    /**
     * Movement was unknown/defined
     */
    public static final int MOVEMENT_TYPE_UNKNOWN = 0;

    /**
     * Movement from a gesture
     */
    public static final int MOVEMENT_TYPE_GESTURE = 1;

    /**
     * Movement from sensor data
     */
    public static final int MOVEMENT_TYPE_SENSOR = 2;

    /**
     * All fields are final, so a move never changes once built; a new viewpoint needs a new
     * instance.
     */
    private final int movementType;
    private final float yaw;
    private final float pitch;

    /**
     * The movement type is stored as given and is not checked against the MOVEMENT_TYPE constants.
     * Yaw and pitch are also kept unchanged, so callers choose the units and range.
     */
    public VR360Move(
            int movementType,
            float yaw,
            float pitch) {

        this.movementType = movementType;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * Return one of the following as to how the movement was (or is being) made:
     * <ul>
     *     <li>MOVEMENT_TYPE_UNKNOWN</li>
     *     <li>MOVEMENT_TYPE_GESTURE</li>
     *     <li>MOVEMENT_TYPE_SENSOR</li>
     * </ul>
     * @return The movement type
     */
    public int getMovementType() {
        return movementType;
    }

    /**
     * The yaw of the 360 VR viewpoint
     * @return The yaw
     */
    public float getYaw() {
        return yaw;
    }

    /**
     * The pitch of the 360 VR viewpoint
     * @return The pitch
     */
    public float getPitch() {
        return pitch;
    }
}
