/*
 * Changes the tempo of interleaved 16-bit PCM by cutting or repeating pitch periods, then
 * resamples the result by rate times rateFactor. writeInput appends frames to inputBuffer and
 * calls processSamples. processSamples either crossfades periods found by findPeriod
 * (overlapAddFast shortens, interpolateSlow lengthens) or copies input straight through. It then
 * resamples that call's new output through midBuffer. Output builds up in outputBuffer until
 * drainOutput copies it out, and flush pads silence so the tail gets processed, then trims the
 * extra. Counts such as pendingFrames, outputFrames and inputFrames are in frames, not samples.
 */
package gardetia;

import java.nio.ShortBuffer;
import java.util.Arrays;

import com.google.android.exoplayer2.util.Assertions;

/**
 * Changes the tempo and rate of interleaved 16-bit PCM audio.
 */
final class TimeStretcher {
    private final int channels;
    /**
     * Frames in midBuffer awaiting resampling; resample keeps the last one for the next call's
     * interpolation.
     */
    private int inputFrames;
    private short[] midBuffer;

    final private float tempo;
    final private float rate;
    final private float rateFactor;
    final private int sampleRate;
    final private int minPeriod;
    final private int maxPeriod;
    final private int searchWindow;
    final private short[] downsampleBuffer;

    private int pendingFrames;
    private short[] inputBuffer;
    private int outputFrames;
    private short[] outputBuffer;

    /**
     * Lowest and highest mean difference per value from the latest getPeriod call, read by
     * findPeriod.
     */
    private int correlationScore;
    private int energyScore;
    /**
     * Resampler steps in input and output time; they persist across calls and restart together
     * when phaseIndex reaches oldRate.
     */
    private int phaseIndex;
    private int positionIndex;
    /**
     * Frames to copy unchanged before the next period is processed, set for tempo ratios between
     * 0.5 and 2.
     */
    private int skipFrames;
    /**
     * Period and difference score from the previous findPeriod call, which shouldUsePrevious
     * weighs against the new estimate.
     */
    private int prevPeriod;
    private int prevCorrelation;

    public TimeStretcher(int sampleRate, int channels, float tempo, float rate, int byteAlignment) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.tempo = tempo;
        this.rate = rate;
        this.rateFactor = sampleRate / (float)byteAlignment;
        // At 44100 Hz minPeriod is 110 and maxPeriod 678, so searchWindow is 1356 frames;
        // getPeriod reads up to twice its largest lag, which is one window.
        this.minPeriod = sampleRate / 400;
        this.maxPeriod = sampleRate / 65;
        this.searchWindow = maxPeriod * 2;

        this.downsampleBuffer = new short[this.searchWindow];
        this.inputBuffer = new short[this.searchWindow * channels];
        this.outputBuffer = new short[this.searchWindow * channels];
        this.midBuffer = new short[this.searchWindow * channels];
    }

    /**
     * Resamples the output frames from the given position on by the given factor.
     */

    private void resample(float factor, int position) {
        // No output was added since position, so there is nothing to resample.
        if (this.outputFrames == position) {
            return;
        }

        int newRate = (int) (this.sampleRate / factor);
        int oldRate = this.sampleRate;
        // Halving both keeps their ratio about the same while bounding products like positionIndex
        // * oldRate; at 44100 Hz and factor 2, 22050/44100 becomes 5512/11025.
        while (newRate > 16384 || oldRate > 16384) {
            newRate /= 2;
            oldRate /= 2;
        }

        // New output moves behind any frames left in midBuffer, and outputFrames drops back to
        // position.
        transferToMidBuffer(position);
        // Stops one frame short because interpolate also reads the following frame.
        for (int frame = 0; frame < this.inputFrames - 1; frame++) {
            // Emits frames while the output time positionIndex*oldRate is before the next input
            // time (phaseIndex+1)*newRate; with oldRate 2 and newRate 1, one frame comes out per
            // two in.
            while (((this.phaseIndex + 1) * newRate) > (this.positionIndex * oldRate)) {
                this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrames, 1);

                for(int j=0; j<channels; j++) {
                    this.outputBuffer[((this.outputFrames * channels) + j)] = interpolate(this.midBuffer, channels * frame + j, oldRate, newRate);
                }

                this.positionIndex++;
                this.outputFrames++;
            }

            int phaseIndex = this.phaseIndex + 1;
            this.phaseIndex = phaseIndex;

            // After oldRate input steps exactly newRate output steps have passed, so both counters
            // restart.
            if(phaseIndex == oldRate) {
                this.phaseIndex = 0;
                Assertions.checkState(this.positionIndex == newRate);
                this.positionIndex = 0;
            }
        }

        this.discardFrames(this.inputFrames - 1);
    }

    /**
     * Changes the tempo of the pending input for as long as a whole search window is available.
     */

    private void processInput(float tempoRatio) {
        int pendingFrames = this.pendingFrames;
        // Waits until a whole search window is pending.
        if(pendingFrames < this.searchWindow) {
            return;
        }

        int inputFrames;
        int offset = 0;
        while(true) {
            if(this.skipFrames > 0) {
                // Skipped frames are copied at most a window at a time so the end check runs
                // between chunks.
                int remainingFrames = Math.min(this.searchWindow, this.skipFrames);
                this.appendToOutput(this.inputBuffer, offset, remainingFrames);
                offset += remainingFrames;
                this.skipFrames -= remainingFrames;
            }
            else {
                int period = this.findPeriod(this.inputBuffer, offset);
                if (tempoRatio > 1) {
                    inputFrames = this.overlapAddFast(this.inputBuffer, offset, tempoRatio, period);
                    offset += period + inputFrames;
                }
                else {
                    // interpolateSlow writes period + newFrames frames but advances the input by
                    // only newFrames.
                    offset += this.interpolateSlow(this.inputBuffer, offset, tempoRatio, period);
                }
            }

            // Stops before a period search would read past the pending frames and moves the rest
            // to the front.
            if (offset + this.searchWindow > pendingFrames) {
                this.removeConsumedInput(offset);
                return;
            }
        }
    }

    /**
     * Appends frames from the given buffer to the output buffer.
     */

    private void appendToOutput(short[] samples, int sampleOffset, int frameCount) {
        this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrames, frameCount);

        System.arraycopy(samples, this.channels * sampleOffset, this.outputBuffer, this.channels * this.outputFrames, this.channels * frameCount);
        this.outputFrames += frameCount;
    }

    /**
     * Generates a downsampled buffer by averaging sample values around each point .
     */

    private void downsample(short[] buffer, int sampleOffset, int factor) {
        // Each point averages factor*channels consecutive interleaved samples, so channels are
        // mixed too; at factor 11 in stereo that is 22 samples.
        int count = this.searchWindow / factor;
        int channelOffset = factor * this.channels;
        int fullOffset = this.channels * sampleOffset;

        for(int index=0; index<count; index++) {
            int val = 0;

            for(int sample=0; sample<channelOffset; sample++) {
                val += buffer[(index * channelOffset) + fullOffset + sample];
            }

            this.downsampleBuffer[index] = (short) (val / channelOffset);
        }
    }

    private short[] ensureCapacity(short[] buffer, int fullSize, int capacityNeeded) {
        int currentCapacity = buffer.length / this.channels;

        if(fullSize + capacityNeeded <= currentCapacity) {
            return buffer;
        }

        // Grows to one and a half times the frame capacity plus the need: 1356 frames holding 1300
        // and needing 100 become 2134.
        int newCapacity = (currentCapacity * 3) / 2 + capacityNeeded;
        return Arrays.copyOf(buffer, newCapacity * channels);
    }

    private int findPeriod(short[] samples, int sampleOffset) {
        // A coarse search on a signal reduced to about 4000 Hz keeps the cost down; at 44100 Hz
        // div is 11 and the coarse range is 10 to 61.
        int div = 1;
        if(this.sampleRate > 4000) {
            div = this.sampleRate / 4000;
        }

        int startingRate;
        if(this.channels == 1 && div == 1) {
            startingRate = getPeriod(samples, sampleOffset, this.minPeriod, this.maxPeriod);
        }
        else {
            this.downsample(samples, sampleOffset, div);
            startingRate = getPeriod(this.downsampleBuffer, 0, this.minPeriod / div, this.maxPeriod / div);

            // The coarse lag is scaled back and refined within 4*div frames each way, clamped to
            // the full range: 20 at div 11 becomes 220, refined over 176 to 264.
            if(div != 1) {
                startingRate *= div;
                int minExtended = startingRate - (4 * div);
                int maxExtended = startingRate + (4 * div);

                if(minExtended < this.minPeriod) {
                    minExtended = this.minPeriod;
                }
                if(maxExtended > this.maxPeriod) {
                    maxExtended = this.maxPeriod;
                }
                if(this.channels == 1) {
                    startingRate = getPeriod(samples, sampleOffset, minExtended, maxExtended);
                }
                else {
                    // Factor 1 only averages the channels, giving a full-rate mono signal.
                    this.downsample(samples, sampleOffset, 1);
                    startingRate = getPeriod(this.downsampleBuffer, 0, minExtended, maxExtended);
                }
            }
        }

        int resultRate = 0;

        if(this.shouldUsePrevious(this.correlationScore, this.energyScore)) {
            resultRate = this.prevPeriod;
        }
        else {
            resultRate = startingRate;
        }

        prevCorrelation = correlationScore;
        // The fresh estimate is stored even when the previous period was returned.
        prevPeriod = startingRate;

        return resultRate;
    }

    /**
     * Searches the given range for the period whose frames differ least from the following ones.
     */

    private int getPeriod(short[] samples, int offset, int minPeriod, int maxPeriod) {
        // Candidates are compared by val/lag through cross multiplication; bestLag 0 lets the
        // first lag win, and worstLag 255 with score 0 lets any nonzero sum win.
        int bestLag = 0, bestNormalizedCorr = 1;
        int worstLag = 255, worstNormalizedCorr = 0;
        int lagOffset = offset * this.channels;

        for(int lag=minPeriod; lag <= maxPeriod; lag++) {
            int val = 0;

            for(int index=0; index<lag; index++) {
                // Sums absolute differences between lag values and the lag values after them; a
                // lower sum per value means stronger periodicity.
                val += Math.abs(samples[lagOffset + index] - samples[lagOffset + lag + index]);
            }

            if(val * bestLag < bestNormalizedCorr * lag) {
                bestLag = lag;
                bestNormalizedCorr = val;
            }

            if(val * worstLag > worstNormalizedCorr * lag) {
                worstLag = lag;
                worstNormalizedCorr = val;
            }
        }

        this.correlationScore = bestNormalizedCorr / bestLag;
        // If every sum is zero, energyScore is 0 and worstLag stays 255.
        this.energyScore = worstNormalizedCorr / worstLag;

        return bestLag;
    }

    /**
     * Slows down a sample by repeating a period. Returns how far to advance in the input.
     */

    private int interpolateSlow(short[] samples, int offset, float ratio, int period) {
        int newFrames;

        if(ratio < 0.5f) {
            // Below 0.5 only part of a period is added: ratio 0.25 and period 100 give 33 new
            // frames, so 133 are written for 33 consumed.
            newFrames = (int) ((period * ratio) / (1.0f - ratio));
        }
        else {
            // From 0.5 to 1 a whole period is added and skipped frames follow: ratio 0.75 and
            // period 100 consume 100 plus 200 and write 200 plus 200, 300 in for 400 out.
            this.skipFrames = (int) ((period * ((2.0f * ratio) - 1.0f)) / (1.0f - ratio));
            newFrames = period;
        }

        int totalFrames = period + newFrames;
        this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrames, totalFrames);

        System.arraycopy(samples, this.channels * offset, this.outputBuffer, this.channels * this.outputFrames, this.channels * period);
        // The added frames start as a continuation of the copied period and fade into the input at
        // offset + newFrames, where processing resumes.
        this.crossfade(newFrames, this.channels, this.outputBuffer, (this.outputFrames + period), samples, offset + period, samples, offset);

        this.outputFrames += totalFrames;

        return newFrames;
    }

    /**
     * Used by resample to interpolate linearly between a frame and the next one.
     */

    private short interpolate(short[] samples, int index, int oldRate, int newRate) {
        short left = samples[index];
        short right = samples[index + channels];
        // The output time lies between this input frame at phase*newRate and the next at
        // (phase+1)*newRate, and width equals newRate, so the left frame weighs more the closer
        // the time is to it.
        int position = this.positionIndex * oldRate;
        int phase = this.phaseIndex;
        int nextPhase = (phase + 1) * newRate;
        int leftWeight = nextPhase - position;
        int width = nextPhase - phase * newRate;

        return (short) ((left * leftWeight + (width - leftWeight) * right) / width);
    }

    /**
     * Moves the output frames from the given position on to the mid buffer and adjusts the
     * indices according to what's left.
     */

    private void transferToMidBuffer(int frames) {
        int transferSize = outputFrames - frames;

        this.midBuffer = this.ensureCapacity(this.midBuffer, this.inputFrames, transferSize);

        System.arraycopy(this.outputBuffer, channels * frames, this.midBuffer, this.inputFrames * this.channels, channels * transferSize);

        this.outputFrames = frames;
        this.inputFrames += transferSize;
    }

    /**
     * Generates weighted mixing of two sets of samples, in which the percentage of the second set
     * moves toward the final set as it progresses through the stretchFactor.
     */

    private static void crossfade(int stretchFactor, int channels, short[] output, int global, short[] fadeOut, int localA, short[] fadeIn, int localB) {
        for(int channel = 0; channel < channels; channel++) {
            int globalSamplePointer = (global * channels) + channel;
            int localSamplePointerA = (localA * channels) + channel;
            int localSamplePointerB = (localB * channels) + channel;

            for(int frame=0; frame<stretchFactor; frame++) {
                // Weights change linearly: frame 0 is all fadeOut and the last frame has (n-1)/n
                // of fadeIn.
                output[globalSamplePointer] = (short)(((fadeIn[localSamplePointerB] * frame) + (stretchFactor - frame) * fadeOut[localSamplePointerA]) / stretchFactor);
                globalSamplePointer += channels;
                localSamplePointerA += channels;
                localSamplePointerB += channels;
            }
        }
    }

    /**
     * Decides whether to use a chunk of sound or the last chunk, according to the strength of
     * their autocorrelation (a measure of periodicity).
     */

    private boolean shouldUsePrevious(int normalizedCorr, int worstNormalizedCorr) {
        boolean previousBetter;

        if(normalizedCorr != 0 && this.prevPeriod != 0) {
            // A worst score above three times the best marks a clear period, so the new one is
            // kept.
            if(worstNormalizedCorr > normalizedCorr * 3) {
                previousBetter = false;
            }
            else {
                // Otherwise the previous period wins when the new score exceeds 1.5 times the
                // previous one, as 16 does against 10.
                previousBetter = normalizedCorr * 2 > this.prevCorrelation * 3;
            }
        }
        else {
            previousBetter = false;
        }

        return previousBetter;
    }

    /**
     * Stretches the input to whatever size will make the tempo and rate right and updates indices.
     */

    private void processSamples() {
        // Marks where this call's output starts, so resample handles only the new frames.
        int position = this.outputFrames;
        float tempoRatio = this.tempo / this.rate;
        float rateRatio = this.rate * this.rateFactor;

        // Ratios within 0.00001 of 1 pass all pending frames through unchanged.
        if(tempoRatio > 1.00001 || tempoRatio < 0.99999) {
            this.processInput(tempoRatio);
        }
        else {
            this.appendToOutput(this.inputBuffer, 0, this.pendingFrames);
            this.pendingFrames = 0;
        }

        if(rateRatio != 1.0f) {
            this.resample(rateRatio, position);
        }
    }

    /** Removes num frames from front of buffer, pulling remaining frames to fill the gap. */

    private void discardFrames(int frames) {
        if(frames == 0) {
            return;
        }

        System.arraycopy(this.midBuffer, this.channels * frames, this.midBuffer, 0, this.channels * (this.inputFrames - frames));
        this.inputFrames -= frames;
    }

    /** Removes the consumed input from buffer, pulling remaining samples to fill in the gap. **/

    private void removeConsumedInput(int offset) {
        int remaining = this.pendingFrames - offset;

        System.arraycopy(this.inputBuffer, this.channels * offset, this.inputBuffer, 0, this.channels * remaining);

        this.pendingFrames = remaining;
    }

    /**
     * Speeds up a sample by overlapping two periods. Returns the number of frames written.
     */

    private int overlapAddFast(short[] samples, int offset, float ratio, int period) {
        int frameCount;

        if(ratio >= 2f) {
            // From 2 up the crossfade alone shortens: ratio 3 and period 100 write 50 frames for
            // 150 consumed.
            frameCount = (int) (period / (ratio - 1.0f));
        }
        else {
            frameCount = period;
            // Between 1 and 2 a whole period is merged and skipped frames follow: ratio 1.5 and
            // period 100 consume 200 plus 100 and write 100 plus 100.
            this.skipFrames = (int) ((period * (2f - ratio)) / (ratio - 1.0f));
        }

        this.outputBuffer = this.ensureCapacity(this.outputBuffer, this.outputFrames, frameCount);

        this.crossfade(frameCount, this.channels, this.outputBuffer, this.outputFrames, samples, offset, samples, offset + period);

        this.outputFrames += frameCount;

        return frameCount;
    }

    public void reset() {
        // Counters are cleared; buffers keep their size and contents.
        this.pendingFrames = 0;
        this.outputFrames = 0;
        this.inputFrames = 0;
        this.phaseIndex = 0;
        this.positionIndex = 0;
        this.skipFrames = 0;
        this.prevPeriod = 0;
        this.prevCorrelation = 0;
        this.correlationScore = 0;
        this.energyScore = 0;
    }

    public void drainOutput(ShortBuffer shortBuffer) {
        // Copies as many whole frames as fit and moves the rest to the front.
        int outputFrames = Math.min(shortBuffer.remaining() / this.channels, this.outputFrames);

        shortBuffer.put(this.outputBuffer, 0, outputFrames * this.channels);
        int remaining = this.outputFrames - outputFrames;
        this.outputFrames = remaining;

        System.arraycopy(this.outputBuffer, outputFrames * this.channels, this.outputBuffer, 0, this.channels * remaining);
    }

    public int getBufferedBytes() {
        // Two bytes per 16-bit sample.
        return this.outputFrames * this.channels * 2;
    }

    public void flush() {
        int pendingFrames = this.pendingFrames;
        float tempoRatio = this.tempo / this.rate;
        float rateRatio = this.rate * this.rateFactor;

        // Output the remaining input should yield, rounded: 1000 pending frames at tempoRatio 2
        // and rateRatio 1 add 500 frames.
        int expectedOutputFrames = this.outputFrames + ((int) ((((this.inputFrames) + (pendingFrames / tempoRatio)) / rateRatio) + 0.5f));

        this.inputBuffer = this.ensureCapacity(this.inputBuffer, pendingFrames, (this.searchWindow * 2) + pendingFrames);

        // Two windows of silence let processInput reach every real pending frame, since it stops a
        // window short of the end.
        for (int i = 0; i < this.channels * this.searchWindow * 2; i++) {
            this.inputBuffer[(this.channels * pendingFrames) + i] = 0;
        }

        this.pendingFrames += this.searchWindow * 2;

        this.processSamples();

        // Cuts output produced from the padding.
        if (this.outputFrames > expectedOutputFrames) {
            this.outputFrames = expectedOutputFrames;
        }

        // Leftover input, skips and resampler frames are dropped.
        this.pendingFrames = 0;
        this.skipFrames = 0;
        this.inputFrames = 0;
    }

    public void writeInput(final ShortBuffer shortBuffer) {
        // Counts whole frames; a trailing partial frame stays in shortBuffer.
        int remaining = shortBuffer.remaining() / this.channels;
        this.inputBuffer = this.ensureCapacity(this.inputBuffer, this.pendingFrames, remaining);

        shortBuffer.get(this.inputBuffer, this.pendingFrames * this.channels, ((remaining * this.channels) * 2) / 2);

        this.pendingFrames += remaining;
        this.processSamples();
    }
}
