package com.galsavio.android.uvp.player.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.UVPInline;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.dao.VideoPlayerInterface;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.galsavio.android.uvp.player.vr.EGLRenderTarget;
import com.galsavio.android.uvp.player.vr.GLHelpers;
import com.galsavio.android.uvp.player.vr.SphericalSceneRenderer;

/**
 * Custom VideoView for 360-degree Video VR(Virtual Reality) Playback/Display.
 * <p>
 *
 * <p><b>Developer Notes</b>
 * <ul>
 *     <li>Requires API 17 minimum</li>
 *     <li>Simplifies the process to integrating 360VR Video into any Android application,
 *     particularly with the <code>{@link UVPAPI}</code> and <code>{@link UVPInline}</code></li>
 * </ul>
 * </p>
 *
 * @see UVPAPI
 * @see UVPInline
 * @see VideoData
 *
 */
public final class VR360TextureView extends TextureView implements VideoPlayerInterface {
    /**
     * specifies gesture mode (touch based panning)
     * @see VR360TextureView#setMovementType(int)
     */
    public static final int MOVEMENT_TYPE_GESTURE = 1;
    /**
     * specifies sensor mode (device orientational view panning )
     * @see VR360TextureView#setMovementType(int)
     */
    public static final int MOVEMENT_TYPE_SENSOR = 2;
    public static final int MIN_SDK = 17;

    // Private Members
    private static final String TAG = VR360TextureView.class.getSimpleName();
    private String playerId;
    private VideoData videoData;

    /**
     * Holds the last available SurfaceTexture, width and height so the renderer can be built later
     * if the surface arrives before the video data; all three are cleared together when the
     * surface is destroyed.
     */
    private final Object[] surfaceArgs = new Object[3];
    private boolean surfaceReady;
    private VideoPlayer player;

    private int movementType;
    private UVPInline playerReadyCallback;

    //FPS Counters
    private int frameCount;

    private long lastFrameTimeMs;
    private TextureRenderer renderer;

    private boolean monoscopic;
    private boolean stereoMode;
    private boolean surfaceAvailable;

    {
        // Starts hidden; setVisibility(VISIBLE) happens only in setVideoData once non-null data
        // arrives, so a view without data never shows.
        setVisibility(View.GONE);
        surfaceAvailable = false;
    }

    public VR360TextureView(Context context) {
        this(context, null);
    }

    public VR360TextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VR360TextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(surfaceListener);
    }


    /**
     * Specfic method for setting VR movement type. Supports motion based(device orientation)
     * or gesture based(touch)
     * @param movementType Specifies movement type <code>{@link #MOVEMENT_TYPE_SENSOR} </code> or
     * <code>{@link #MOVEMENT_TYPE_GESTURE}</code>
     */
    private void setMovementType(int movementType) {
        this.movementType = movementType;
    }

    /**
     * Returns the loaded video data for VR360TextureView
     * @return VideoData loaded
     */
    public VideoData getVideoData() {
        return this.videoData;
    }

    /**
     * Specifies callback for player ready event
     * @param playerReadyCallback UVPInline callback
     */
    public void setPlayerReadyCallback(UVPInline playerReadyCallback) {
        this.playerReadyCallback = playerReadyCallback;
    }

    /**
     * This method is internally called to to load the minimal {@link VideoData} needed for
     * VR playback.
     * @param methodKey Internal method key
     * @param videoData VideoData containing the needed metadata for VR playback
     */
    public void setVideoData(String methodKey, VideoData videoData) {
        // Calls with any other key are ignored entirely, leaving state untouched.
        if(methodKey.equals(Util.getInternalMethodKeyTag())) {
            // Reset so the next renderer setup marks the surface ready again.
            this.surfaceReady = false;
            this.videoData = videoData;
            if(videoData != null) {
                @SuppressWarnings("unused")
                Context ctx = videoData.getContext();
                monoscopic = false;
                if (videoData.getMetadata(Integer.valueOf(702)) != null) {
                    // Metadata key 702 must hold a Boolean when present; any other type throws
                    // ClassCastException here.
                    monoscopic = (boolean) videoData.getMetadata(Integer.valueOf(702));
                }
                stereoMode = false;
                if (videoData.getMetadata(Integer.valueOf(705)) != null) {
                    // Key 705 selects stereo drawing in drawFrame, which takes precedence over the
                    // monoscopic flag.
                    stereoMode = (boolean) videoData.getMetadata(Integer.valueOf(705));
                }
                setMovementType(MOVEMENT_TYPE_GESTURE);
                // initialize only builds the renderer from cached surface arguments when the
                // surface callback has not already done so.
                initialize(Util.getInternalMethodKeyTag());
                setVisibility(View.VISIBLE);
            }
        }
    }

    private void clearSurfaceListener() {
        setSurfaceTextureListener(null);
    }

    private final SurfaceTextureListener surfaceListener= new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Without video data the renderer is not built here; the surface is cached below so
            // setVideoData can build it later through initialize.
            if(videoData != null) {
                surfaceAvailable = true;
                initRenderer(surface, width, height);
            }
            surfaceArgs[0] = surface;
            surfaceArgs[1] = width;
            surfaceArgs[2] = height;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Intentionally left blank
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            surfaceArgs[0] = null;
            surfaceArgs[1] = null;
            surfaceArgs[2] = null;
            // Player and GL resources are released before the listener is cleared, so no further
            // surface callbacks reach a released renderer.
            release();
            clearSurfaceListener();
            if(surface != null)
                surface.release();
            // Returning false leaves release to the code, which is why the texture is released
            // explicitly just above.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Intentionally left blank
        }
    };

    /*
     * Creates the renderer if needed and initialises it on the given surface
     */
    private void initRenderer(SurfaceTexture surface, int width, int height) {
        if(renderer == null)
            renderer = new TextureRenderer();
        try {
            // Failures are only logged in debug mode; the renderer object stays and may never have
            // started playback.
            renderer.onSurfaceCreated(surface, width, height);
        } catch (Exception e) {
            if(UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().error(TAG, Util.concatenate("Exception (109): ", e.getMessage()));
        }
    }

    /**
     * Returns a new Surface backed by the renderer's texture
     * @return the renderer surface, or null if no renderer exists yet
     */
    public Surface getRendererSurface() {
        if(renderer != null)
            return renderer.createSurface();
        return null;
    }

    /**
     * Starts playback
     * @throws PlaybackException Playback Exception if encountered
     */
    private void startPlayback() throws PlaybackException {
        if(renderer == null)
            throw new PlaybackException("Renderer Not Ready", null);
        Surface surface = getRendererSurface();
        // The player must already exist via setPlayerId; a null player throws here.
        player.setSurface(surface);
        if (videoData != null) {
            Util.loadConfigurations(playerId, videoData);
            // Key 602 holds a resume position that must be a Long; it is applied before enable and
            // play-when-ready.
            if (videoData.getMetadata(Integer.valueOf(602)) != null) {
                player.seekTo((Long) videoData.getMetadata(Integer.valueOf(602)), false);
            }
            player.enable();
            player.setPlayWhenReady(videoData.isAutoPlay(), false);
        }

        try {
            if(playerReadyCallback != null)
                playerReadyCallback.vr360Callback();
        } catch (UVPAPIException e1) {
            // A callback failure is reported as a renderer error so callers see a single exception
            // type.
            throw new PlaybackException("Renderer Not Ready", e1);
        }
    }

    @Override
    public void play(boolean notifyExternal) {
        if(player != null)
            player.setPlayWhenReady(true, notifyExternal);
    }

    @Override
    public void pause(boolean notifyExternal) {
        if(player != null)
            player.setPlayWhenReady(false, notifyExternal);
    }

    @Override
    public void stop(boolean notifyExternal) {
        if(player != null) {
            player.stop(notifyExternal);
            release();
        }
    }

    @Override
    public void seekTo (boolean notifyExternal, long position) {
        if(player != null)
            player.seekTo(position, notifyExternal);
    }

    @Override
    public void release() {
        // The player is released whenever it exists; GL resources only once the surface has built
        // the renderer.
        if(player != null) {
            player.disable();
            player.release();
            if(renderer == null) {
                player = null;
                return;
            }
            try {
                renderer.releaseGlResources();
                clearSurfaceListener();
            } catch (Exception e) {
                if(UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("Exception (111): ", e.getMessage()));
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing when no player exists.
        return player != null && player.isPlaying();
    }

    /**
     * Returns the playerId for VR360TextureView
     * @return VR360TextureView playerId
     */
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public void setPlayerId(String methodKey, String playerId) {
        // The key only guards the id; a player is created and enabled whatever key is passed,
        // using the argument rather than the stored id.
        if(methodKey.equals(Util.getInternalMethodKeyTag()))
            this.playerId = playerId;
        player = PlayListManager.getInstance().newVideoPlayer(playerId, false);
        player.enable();
    }

    @Override
    public void initialize(String methodKey) {
        if(methodKey.equals(Util.getInternalMethodKeyTag())) {
            // Skips when the surface callback or an earlier call already built the renderer, so GL
            // setup is not repeated.
            if(!surfaceAvailable && surfaceListener != null) {
                if(surfaceArgs[0] != null && surfaceArgs[1] != null && surfaceArgs[2] != null) {
                    surfaceAvailable = true;
                    initRenderer((SurfaceTexture) surfaceArgs[0], (Integer) surfaceArgs[1], (Integer) surfaceArgs[2]);
                }
            }
        }
    }

    @Override
    public VideoPlayer getInternalVideoPlayer() {
        return player;
    }

    /**
     * Interacts with <code>{@link TextureView}'s</code> rendered surface to update yaw/pitch
     * @param type Specifies movement type <code>{@link #MOVEMENT_TYPE_GESTURE}</code> or
     * <code>{@link #MOVEMENT_TYPE_SENSOR}</code>
     * @param yaw Specifies initial yaw axis
     * @param pitch Specifies initial pitch axis
     */
    public void move(int type, float yaw, float pitch) {
        if(renderer != null) {
            renderer.updateOrientation(type, yaw, pitch);
        }
    }

    // Frame callback that drives rendering
    private final class FrameDrawer implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            try {
                // A failing frame is only logged, and drawFrame posts the next callback before any
                // step that can throw, so rendering keeps going.
                if(renderer != null)
                    renderer.drawFrame();
            } catch (Exception e) {
                if(UVPAPI.getInstance().isDebugMode())
                    LogManager.getInstance().error(TAG, Util.concatenate("Exception (108): ", e.getMessage()));
            }
        }
    }

    /*
     * Container for handling Media DataSource composition on SurfaceTexture
     */
    private class TextureRenderer {
        private final EGLRenderTarget renderTarget;

        // SurfaceTexture lets you pipe image stream into a texture
        // Captures the rendered frames on its surface
        private SurfaceTexture surfaceTexture;

        private final Choreographer.FrameCallback frameCallback = new FrameDrawer();

        private final float[] transformMatrix = new float[16];
        private final float[] rotationMatrix = new float[16];
        private final float[] viewMatrix = new float[16];
        private final float[] projectionMatrix = new float[16];
        private final float[] eyePosition = new float[3];

        private int textureId = -1;

        // Sphere scene renderer
        private SphericalSceneRenderer sceneRenderer;

        // Flag to know when a frame is available
        private boolean frameAvailable;

        // Flag to know when drawing is pending
        private boolean redrawPending;

        // Handle user input
        private float yaw;
        private float pitch;

        TextureRenderer() {
            sceneRenderer = null;
            if(videoData != null) {
                // Without video data there is no render target, and setupGl and createSurface
                // refuse to work.
                renderTarget = new EGLRenderTarget(playerId, videoData);
            } else {
                renderTarget = null;
            }
        }

        void updateOrientation(int type, float yaw, float pitch) {
            // Changes the outer view's movement type, which drawFrame reads for every frame.
            setMovementType(type);
            this.yaw = yaw;
            this.pitch = pitch;
            redrawPending = true;
        }

        /*
         * Invoked when the SurfaceTexture target is ready to render.
         */
        void onSurfaceCreated(final SurfaceTexture surfaceTexture, final int width, final int height) throws Exception {
            if(UVPAPI.getInstance().isDebugMode())
                LogManager.getInstance().debug(TAG, "VR360 Surface Created");
            setupGl(surfaceTexture, width, height);
            if(videoData != null) {
                // Keys 700 and 701 must be present and hold Integers: a missing value throws
                // NullPointerException during unboxing and aborts setup.
                this.pitch = (int) videoData.getMetadata(Integer.valueOf(700));
                this.yaw = (int) videoData.getMetadata(Integer.valueOf(701));
            }
            surfaceReady = true;
        }

        private Surface renderSurface;

        /*
         * Every call to this method creates a new surface to represent a
         * separate frame stream into the SurfaceTexture
         */
        private Surface createSurface() {
            // Needs setupGl to have created the EGL surface first.
            if(renderTarget == null || renderTarget.hasNoValidContext())
                throw new IllegalStateException("No GL Context");

            textureId = GLHelpers.generateExternalTexture();

            // Set up a Surface which captures the decoded/rendered frames for frame data
            surfaceTexture = new SurfaceTexture(textureId);

            // Grab the rendered frame
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    // Runs on whichever thread the SurfaceTexture posts to; drawFrame only reads
                    // the flag on the next Choreographer tick.
                    frameAvailable = true;
                }
            });

            // Creates a surface the player renders into
            renderSurface = new Surface(surfaceTexture);

            return renderSurface;
        }

        //Setup OpenGL related objects
        private void setupGl(SurfaceTexture surfaceTexture, int width, int height) throws Exception {
            if(renderTarget == null)
                return;
            // Here we set up an EGL environment to grab the video
            // and  project a 3D sphere to match with
            renderTarget.createRenderSurface(surfaceTexture);

            surfaceReady = true;

            // Starts the frame loop; drawFrame posts itself again on every frame until
            // releaseGlResources removes it.
            Choreographer.getInstance().postFrameCallback(frameCallback);

            GLES20.glViewport(0, 0, width, height);
            GLHelpers.checkGlError("glViewPort");

            // Perspective projection with a 70 degree field of view
            Matrix.perspectiveM(projectionMatrix, 0, 70f,
                    (float) width / (float) height, 1f, 1000f);
            //Position camera at origin and looking down -z axis
            Matrix.setIdentityM(viewMatrix, 0);
            //Redefine our yaw starting at +y axis instead of +z axis
            Matrix.setRotateM(rotationMatrix, 0, 90, 1, 0, 0);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

            sceneRenderer = new SphericalSceneRenderer(getContext());

            // Always true here because it was set just above; playback therefore starts whenever a
            // render target exists.
            if(surfaceReady) {
                startPlayback();

                VideoData vData = Util.getVideoData(playerId);
                if(vData != null) {
                    if(vData.isAutoPlay())
                        VR360TextureView.this.play(false);
                    else
                        VR360TextureView.this.pause(false);
                } else
                    VR360TextureView.this.pause(false);
            }

            // Sent even when startPlayback has not run.
            Util.sendEventNotification(new UVPEvent(playerId, 16, 8));
        }

        //This is called by our FrameDrawer

        private synchronized void drawFrame() {
            if (sceneRenderer == null)
                return;
            if (renderTarget == null || renderTarget.hasNoValidContext())
                return;

            // The next frame is posted before the early returns below, so polling goes on while
            // idle; a missing context or scene renderer stops the loop.
            Choreographer.getInstance().postFrameCallback(frameCallback);

            // Draws only when a decoded frame or an orientation change is waiting.
            if(!frameAvailable && !redrawPending)
                return;

            renderTarget.makeCurrent();

            // Must run with the EGL context current, and only after createSurface has set
            // surfaceTexture.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            updateViewMatrix(movementType);

            if(stereoMode)
                sceneRenderer.onDrawFrame3D(textureId, transformMatrix, rotationMatrix, viewMatrix, projectionMatrix, getWidth(), getHeight());
            else
                sceneRenderer.onDrawFrame(textureId, transformMatrix, rotationMatrix, viewMatrix, projectionMatrix, monoscopic, getWidth(), getHeight());

            renderTarget.swapBuffers();

            // Cleared after the draw, so a frame signalled during drawing can be lost until the
            // next frame or move.
            if (frameAvailable)
                frameAvailable = false;
            if (redrawPending)
                redrawPending = false;
            long now = System.currentTimeMillis();
            // Counts frames per wall-clock second; at the first call past 1000 ms the count goes
            // to metadata key 703, e.g. 60 draws in one second store 60.
            if (lastFrameTimeMs == 0) {
                lastFrameTimeMs = now;
                frameCount = 1;
            } else if ((now - lastFrameTimeMs) < 1000) {
                frameCount++;
            } else {
                lastFrameTimeMs = now;
                if(videoData != null)
                    videoData.setMetadata(Util.getInternalMethodKeyTag(), 703, frameCount);
                frameCount = 1;
            }
        }

        private void updateViewMatrix(int type) {
            float _angle = 0;
            float _pitch = 0;
            float _yaw = 0;

            if (type == MOVEMENT_TYPE_GESTURE) {
                // Clip pitch to +- 85 degrees (poles)
                _yaw = yaw;
                _pitch = pitch;
                // Stored pitch is clamped to [-85, 85] so the eye never reaches a pole, where the
                // up vector (0,1,0) would be parallel to the view direction.
                pitch = _pitch = Math.max(-85f, Math.min(85f, _pitch));
                // Spherical coordinates system with radius.
                // Math uses 0 to PI for theta and phi. theta goes from top to bottom pole. phi goes clockwise from the positive z-axis.
                _angle = (float) Math.toRadians(90.0f - _pitch);
                _pitch = (float) Math.toRadians(_yaw);
            } else if (type == MOVEMENT_TYPE_SENSOR) {
                // Clip pitch to +- 85 degrees (poles)
                _yaw = yaw;
                _pitch = pitch;
                pitch = _pitch = Math.max(-85f, Math.min(85f, _pitch));
                // Spherical coordinates system with radius.
                // Math uses 0 to PI for theta and phi. theta goes from top to bottom pole. phi goes clockwise from the positive z-axis.
                _angle = (float) Math.toRadians(90.0f - _pitch);
                _pitch = (float) Math.toRadians(_yaw);
            }

            // Eye on a sphere of radius 100 looking at the origin; pitch 0 and yaw 0 give (100, 0,
            // 0).
            eyePosition[0] = (float) (100d * Math.sin(_angle) * Math.cos(_pitch));
            eyePosition[1] = (float) (100d * Math.cos(_angle));
            eyePosition[2] = (float) (100d * Math.sin(_angle) * Math.sin(_pitch));

            Matrix.setLookAtM(
                    viewMatrix, 0,
                    eyePosition[0], eyePosition[1], eyePosition[2],
                    0, 0, 0,
                    0, 1, 0);

            // Mirrors x so the picture reads the right way round when seen from inside the sphere.
            Matrix.scaleM(viewMatrix, 0, -1, 1, 1);
        }

        //Stops the frame loop and releases the GL texture, the SurfaceTexture and the render
        //Surface once the player is detached
        void releaseGlResources() {
            // Clears the outer view's player reference, so a second release does nothing and later
            // play/pause calls become no-ops.
            if(player != null) {
                player = null;
                Choreographer.getInstance().removeFrameCallback(frameCallback);

                if (textureId != -1) {
                    // Must run on the thread that owns the GL context for the deletion to reach
                    // the right texture.
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                    textureId = -1;
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                    frameAvailable = false;
                }
                if (renderSurface != null) {
                    renderSurface.release();
                    renderSurface = null;
                }
                redrawPending = false;
            }
        }
    }
}
