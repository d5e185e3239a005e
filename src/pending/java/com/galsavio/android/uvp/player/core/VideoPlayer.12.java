package com.galsavio.android.uvp.player.core;
import android.text.Layout;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.ID3Metadata;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import hb.m0_2;
import hb.n0_2;
import hb.o0_2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import gardetia.m_2;

import mc.k_2;

public final class VideoPlayer
{

    /**
     * Receives the player's callbacks for this VideoPlayer. Every handler that does work first
     * checks that the player exists and is not released, so callbacks arriving after release are
     * ignored.
     */
    final class PlayerEventListener implements o0_2.a_2, xc.c_2.a_2, zc.l_2,
            jb.e_2, kb.i_2, m_2, k_2, yb.f_2,
            zc.t_2, fc.v_2, ib.c_2, zc.i_2
    {

        @Override
        public void T(List<mc.b_2> cues)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Captions are only emitted when the captions-available flag is set and either a
                // caption language is stored for this player or forced subtitles are on. Otherwise
                // the cues are dropped without an event.
                if (VideoPlayer.this.readCaptionsAvailableFlag() &&
                        (ObjectStore.getInstance().get(
                                Util.concatenate("AVIA.ccLanguage_", VideoPlayer.this.getPlayerId())) != null ||
                                VideoPlayer.this.isUseForcedSubtitles()))
                {

                    // Concatenate the texts of all cues into a single cue
                    if (cues != null && cues.size() >= 1)
                    {
                        // Merging always leaves at most one cue. For a non-empty input it leaves
                        // exactly one, whose text is never null because toString().trim() cannot
                        // return null.
                        List<mc.b_2> tempCues = new ArrayList<>();

                        StringBuilder buildCues = new StringBuilder();

                        // Only the first cue's remaining constructor fields are kept on the merged
                        // cue. The other fields of later cues are discarded and only their text
                        // survives.
                        mc.b_2 firstCue = null;
                        for (mc.b_2 cue : cues)
                        {
                            if (firstCue == null)
                            {
                                firstCue = cue;
                            }
                            // The separator goes only between pieces. If the builder is still
                            // empty, for example because the first cue's text was empty, no line
                            // break is added.
                            if (buildCues.length() > 0)
                            {
                                buildCues.append("\r\n");
                            }
                            buildCues.append(cue.a);
                        }

                        if (firstCue != null)
                        {
                            // trim() strips the joined line breaks at either end. For example,
                            // cues "Hello" and "World" become the single text "Hello\r\nWorld".
                            String anotherCue = buildCues.toString().trim();
                            tempCues.add(new mc.b_2(
                                    anotherCue,
                                    firstCue.c,
                                    firstCue.e,
                                    firstCue.f,
                                    firstCue.g,
                                    firstCue.h,
                                    firstCue.i,
                                    firstCue.j,
                                    firstCue.l,
                                    firstCue.m));
                        }

                        // Replacing the parameter means the alignment pass below sees the merged
                        // list, not the original cues.
                        cues = tempCues;
                    }

                    // Place cues without an alignment in the center
                    List<mc.b_2> tempCues = new ArrayList<>();
                    // A cue is dropped here only when both its text and its alignment field are
                    // null. After the merge above, the text is never null, so this loop can only
                    // recentre the merged cue.
                    for (mc.b_2 o : cues)
                    {
                        if (o.c == null)
                        {
                            if (o.a != null)
                            {
                                tempCues.add(new mc.b_2(
                                        o.a,
                                        Layout.Alignment.ALIGN_CENTER,
                                        o.e,
                                        o.f,
                                        o.g,
                                        o.h,
                                        o.i,
                                        o.j,
                                        o.l,
                                        o.m));
                            }
                        }
                        else
                        {
                            tempCues.add(o);
                        }
                    }

                    cues = tempCues;

                    // An empty incoming list still reaches this point and produces an event with
                    // an empty cue list.
                    final ClosedCaptionCue cc = new ClosedCaptionCue(cues);
                    UVPEvent closedCaptions = new UVPEvent(VideoPlayer.this.getPlayerId(),
                            8, 7);
                    // The payload is a lambda, so the cue wrapper is only handed over when the
                    // receiver invokes it. It captures the final cc built above.
                    closedCaptions.setData(Util.getInternalMethodKeyTag(), () -> passClosedCaptionCue(cc));

                    Util.sendEventNotification(closedCaptions);
                }
            }
        }

        @Override
        public void U(ib.c_2.a_2 eventTime, int bitrateEstimate, int totalBytesLoaded) {
            // Delegates to ib.b_2 with this listener as the first argument. No player state is
            // checked or changed here.
            ib.b_2.I(this, eventTime, bitrateEstimate, totalBytesLoaded);
        }


        @Override
        public void V(final DecoderCounters counters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward video events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                // Chained listeners are stored per player as a map keyed by "VIDEO" and "AUDIO".
                // With no map stored, nothing is forwarded.
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            // Listeners run on a separate custom thread so that a slow listener
                            // does not block this callback. The thread name is the same for every
                            // chained-listener dispatch of this player.
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                zc.t_2 o = (zc.t_2) i.next();

                                                // Each listener is called inside its own try block.
                                                // A failing listener is reported as warning 53 and
                                                // the remaining listeners still run.
                                                try
                                                {
                                                    o.V(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoEnabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            // The runnable unregisters its own thread after all
                                            // listeners have run. This is also reached when some
                                            // listeners threw, since their exceptions are caught
                                            // inside the loop.
                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                // The log is written after the thread is scheduled, so it can appear before the
                // listeners have run.
                AviaLog.d("Video Enabled");
            }
        }

        @Override
        public void W(final yb.a_2 metadata) {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                if (metadata == null)
                    return;

                boolean doId3 = false;
                Object o = ObjectStore.getInstance().
                        get(Util.concatenate("AVIA.id3Enable_", VideoPlayer.this.getPlayerId()));
                if (o != null)
                {
                    // The stored id3Enable value must be a Boolean. Any other type fails this
                    // cast. With no entry, every frame type except TXXX is ignored.
                    doId3 = (boolean) o;
                }

                // Each metadata entry produces at most one event. Entries of unmatched types, or
                // entries gated off by doId3, still advance the index so the loop always ends.
                int count = 0;
                while (count < metadata.f()) {
                    final yb.a_2.b_2 id3 = metadata.e(count);
                    UVPEvent event = null;

                    // APIC, GEOB and the remaining types below are emitted only when doId3 is
                    // true. Each one counts the frame, records its tag prefix in the last-id
                    // entry, and wraps the frame in an ID3Metadata with its own type code.
                    if (id3 instanceof cc.a_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);

                            final cc.a_2 apic = (cc.a_2) id3;

                            // The last-id entry is overwritten by every emitted frame, so after
                            // the loop it reflects the last emitted frame of this batch.
                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[APIC]...", Util.getRight(apic.c, 10)));

                            // The first constructor argument is the metadata type code that
                            // receivers use to tell frame kinds apart. Each branch passes a
                            // different code.
                            final ID3Metadata meta = new ID3Metadata(4,
                                    new ID3Metadata.ApicMetadata(apic.c, apic.d, apic.e, apic.f));
                            event.setData(Util.getInternalMethodKeyTag(), () -> returnId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof cc.f_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);
                            final cc.f_2 geob = (cc.f_2) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[GEOB]...", Util.getRight(geob.d, 10)));

                            final ID3Metadata meta = new ID3Metadata(3,
                                    new ID3Metadata.GeobMetadata(geob.c, geob.e, geob.d, geob.f));
                            event.setData(Util.getInternalMethodKeyTag(), () -> keepId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof cc.m_2)
                    {
                        // Always grab the TXXX tag
                        Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                        event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);

                        final cc.m_2 txxx = (cc.m_2) id3;

                        ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                Util.concatenate("[TXXX]...", Util.getRight(txxx.d, 10)));

                        final ID3Metadata meta = new ID3Metadata(1,
                                new ID3Metadata.TxxxMetadata(txxx.c, txxx.d));
                        event.setData(Util.getInternalMethodKeyTag(), () -> selectId3Metadata(meta));
                    }
                    else if (id3 instanceof cc.l_2)
                    {
                        if (doId3)
                        {
                            final cc.l_2 priv = (cc.l_2) id3;

                            Object owners = ObjectStore.getInstance().get(
                                    Util.concatenate("AVIA.id3PrivOwners_", VideoPlayer.this.getPlayerId()));

                            // PRIV frames need both doId3 and an owner match against the stored
                            // owner list. The ID3 count is only incremented after that match,
                            // unlike the other types, which count as soon as they are gated in.
                            if (Util.containsPartial(owners, priv.c))
                            {
                                Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                                ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                        Util.concatenate("[PRIV]...", Util.getRight(priv.c, 10)));

                                event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);
                                final ID3Metadata meta = new ID3Metadata(2,
                                        new ID3Metadata.PrivMetadata(priv.c, priv.d));
                                event.setData(Util.getInternalMethodKeyTag(), () -> copyId3Metadata(meta));
                            }
                        }
                    }
                    else if (id3 instanceof cc.c_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);
                            final cc.c_2 chap = (cc.c_2) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[CHAP]...", Util.getRight(chap.c, 10)));

                            // The sub-frame list is built from indices 0 to b()-1, and b() is also
                            // passed to the metadata, so the count passed and the list size always
                            // agree.
                            List<ID3Metadata.Id3Frame> subs = new ArrayList<>();
                            for (int i = 0; i < chap.b(); i++) {
                                subs.add(new ID3Metadata.Id3Frame(chap.a(i).a));
                            }

                            final ID3Metadata meta = new ID3Metadata(5,
                                    new ID3Metadata.ChapterMetadata(chap.c, chap.d,
                                            chap.f,
                                            chap.e, chap.g, chap.b(), subs));
                            event.setData(Util.getInternalMethodKeyTag(), () -> passId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof cc.d_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);

                            final cc.d_2 toc = (cc.d_2) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[CTOC]...", Util.getRight(toc.c, 10)));

                            // Same sub-frame collection as for CHAP. The count argument equals the
                            // size of the list built here.
                            List<ID3Metadata.Id3Frame> subs = new ArrayList<>();
                            for (int i = 0; i < toc.b(); i++) {
                                subs.add(new ID3Metadata.Id3Frame(toc.a(i).a));
                            }

                            final ID3Metadata meta = new ID3Metadata(6,
                                    new ID3Metadata.ChapterTocMetadata(toc.c, toc.d, toc.e, toc.f, toc.b(), subs));
                            event.setData(Util.getInternalMethodKeyTag(), () -> forwardId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof cc.e_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);

                            final cc.e_2 comm = (cc.e_2) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[COMM]...", Util.getRight(comm.e, 10)));

                            final ID3Metadata meta = new ID3Metadata(7,
                                    new ID3Metadata.CommentMetadata(comm.d, comm.c, comm.e));
                            event.setData(Util.getInternalMethodKeyTag(), () -> echoId3Metadata(meta));
                        }
                    }
                    else if (id3 instanceof cc.n_2)
                    {
                        if (doId3)
                        {
                            Util.incrementId3Count(VideoPlayer.this.getPlayerId());
                            event = new UVPEvent(VideoPlayer.this.getPlayerId(), 3);

                            final cc.n_2 url = (cc.n_2) id3;

                            ObjectStore.getInstance().put(Util.concatenate("AVIA.lastId3Id_", VideoPlayer.this.getPlayerId()),
                                    Util.concatenate("[URLL]...", Util.getRight(url.c, 10)));

                            final ID3Metadata meta = new ID3Metadata(8,
                                    new ID3Metadata.UrlLinkMetadata(url.c, url.d));
                            event.setData(Util.getInternalMethodKeyTag(), () -> identityId3Metadata(meta));
                        }
                    }

                    // Event stays null for skipped frames. Only a frame that built an event sends
                    // a notification.
                    if (event != null)
                    {
                        Util.sendEventNotification(event);
                    }

                    count++;
                }
            }
        }

        @Override
        public void X(jb.c_2 playbackParameters) {

        }

        @Override
        public void Y(ib.c_2.a_2 eventTime, jb.c_2 playbackParameters) {
            ib.b_2.a(this, eventTime, playbackParameters);
        }

        @Override
        public void Z(ib.c_2.a_2 eventTime, float audioVolume) {
            ib.b_2.N(this, eventTime, audioVolume);
        }

        /**
         * Records the audio session id and forwards it to the chained audio listeners.
         */
        @Override
        public void a(final int sessionId)
        {
            // This is where the internal AudioSessionId is obtained
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Always store the internal setting
                ObjectStore.getInstance().put(Util.concatenate("AVIA.audioSessionId_", VideoPlayer.this.getPlayerId()), sessionId);

                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                m_2 listener = (m_2) i.next();

                                                try
                                                {
                                                    // The session id captured here is the value this
                                                    // callback received, not the one read back from the
                                                    // store.
                                                    listener.a(sessionId);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioSessionId: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }

        @Override
        public void a0(ib.c_2.a_2 eventTime, int audioSessionId, String decoderName,
                        long initializationDurationMs) {
            ib.b_2.g(this, eventTime, audioSessionId, decoderName, initializationDurationMs);
        }


        /**
         * Handles a video size change: updates this player, then forwards the new size to the
         * chained video listeners.
         */
        @Override
        public void b(final int width, final int height, final int unappliedRotationDegrees, final float pixelRatio)
        {
            // The track-selected flag is reset before the player check, so it is cleared even when
            // the player is null or already released.
            VideoPlayer.setTrackSelected(VideoPlayer.this, false);

            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // This player's own size handling runs synchronously, before any chained listener
                // is scheduled, so it always completes first.
                onVideoSizeChanged2(width, height, unappliedRotationDegrees, pixelRatio);

                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                zc.t_2 o = (zc.t_2) i.next();

                                                try
                                                {
                                                    // All four size values are final captures of this
                                                    // call, so a later size change cannot alter what an
                                                    // already scheduled dispatch passes on.
                                                    o.b(width, height, unappliedRotationDegrees, pixelRatio);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoSizeChanged: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }

        /**
         * Forwards the audio buffer values to the chained audio listeners. Nothing is logged
         * locally.
         */
        @Override
        public void b0(final int audioTrackBufferSize, final long audioTrackBufferSizeMs,
                       final long elapsedSinceLastFeedMs)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward audio events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                m_2 listener = (m_2) i.next();

                                                try
                                                {
                                                    // Arguments are passed through in the order they
                                                    // were received: buffer size, buffer size in ms,
                                                    // then ms since the last feed.
                                                    listener.b0(audioTrackBufferSize, audioTrackBufferSizeMs, elapsedSinceLastFeedMs);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioTrackUnderrun: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }
            }
        }

        /**
         * Only logs the new parameters. Nothing is stored or forwarded.
         */
        @Override
        public void c(m0_2 playbackParameters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                AviaLog.d("Playback Parameter Change: Pitch=" + playbackParameters.b +
                        ", Speed=" + playbackParameters.a);
            }
        }

        @Override
        public void c0(ib.c_2.a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            ib.b_2.d(this, eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }

        @Override
        public void d(int playbackState) {
            n0_2.d(this, playbackState);
        }


        /**
         * Mirrors V for the opposite video callback: same listener list, same per-listener warning
         * on failure, then a log line.
         */
        @Override
        public void d0(final DecoderCounters counters)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward video events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("VIDEO") != null)
                    {
                        final List a = (List) listMap.get("VIDEO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                zc.t_2 o = (zc.t_2) i.next();

                                                try
                                                {
                                                    o.d0(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onVideoDisabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                AviaLog.d("Video Disabled");
            }
        }

        @Override
        public void e(int playbackState) {

        }

        @Override
        public void e0(int widthDp, int heightDp) {
            zc.k_2.a(this, widthDp, heightDp);
        }

        @Override
        public void f(ib.c_2.a_2 eventTime, fc.v_2.c_2 imageOutput) {
            ib.b_2.L(this, eventTime, imageOutput);
        }


        @Override
        public void f0(ib.c_2.a_2 eventTime, boolean playWhenReady) {
            ib.b_2.u(this, eventTime, playWhenReady);
        }

        /**
         * Only logs. The loading flag is not stored.
         */
        @Override
        public void g(boolean loading)
        {
            if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                AviaLog.d("Loading Changed: " + loading);
            }
        }


        @Override
        public void g0()
        {
            kb.h_2.b(this);
        }

        /**
         * Forwards the counters to the chained audio listeners, reports a warning per failing
         * listener, and then logs locally.
         */
        @Override
        public void h(final DecoderCounters counters)
        {
           if (VideoPlayer.this.getPlayer() != null &&
                    !VideoPlayer.this.isPlayerReleased())
            {
                // Forward audio events to the chained listeners
                Object listObject =
                        ObjectStore.getInstance().get(Util.concatenate("AVIA.chainedEventListener_", VideoPlayer.this.getPlayerId()));
                if (listObject != null)
                {
                    Map listMap = (Map) listObject;
                    if (listMap.get("AUDIO") != null)
                    {
                        final List a = (List) listMap.get("AUDIO");
                        if (a != null)
                        {
                            // Non-blocking chained event listeners
                            PlaybackManager.getInstance().newCustomThread(
                                    VideoPlayer.this.getPlayerId(),
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Iterator i = a.iterator();

                                            while (i.hasNext())
                                            {
                                                m_2 listener = (m_2) i.next();

                                                try
                                                {
                                                    listener.h(counters);
                                                }
                                                catch (Exception e)
                                                {
                                                    PlaybackManager.getInstance().
                                                            setWarning(VideoPlayer.this.getPlayerId(), "Chained EventListener Error",
                                                                    Util.concatenate("onAudioDisabled: ", e.getMessage()),
                                                                    new PlaybackException(e.getMessage(), e), 53);
                                                }
                                            }

                                            PlaybackManager.getInstance().
                                                    removeCustomThread(VideoPlayer.this.getPlayerId(), this);
                                        }
                                    }, 1, false,
                                    Util.concatenate("AVIA.", "chainedListener_",
                                            VideoPlayer.this.getPlayerId()));
                        }
                    }
                }

                // As in the video callbacks, this log can appear before the chained listeners have
                // run.
                AviaLog.d("Audio Disabled");
            }
        }
    }

 }
