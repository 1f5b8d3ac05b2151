/*
 * Robolectric shadows for Equalizer and BassBoost that answer default-parameter queries with fixed
 * values and pass other queries to the base shadow. Each query arrives as a ByteBuffer of
 * native-order ints: the first names the parameter and the second, when present, an index such as
 * a band or preset. Answers are read-only buffers around byte arrays built with AudioEffect's
 * conversion helpers.
 */
package app.ui.player;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/** The audio effects of a device: what the effect engine reports before the app sets anything. */
public final class DeviceEffects {
    private DeviceEffects() {
    }

    private static int param(ByteBuffer parameter, int index) {
        final ByteBuffer bytes = parameter.duplicate().order(ByteOrder.nativeOrder());
        // Reads the int in the given slot, or -1 when the buffer is too short; e.g. an 8-byte
        // buffer has slots 0 and 1, so index 2 gives -1. duplicate() leaves the caller's buffer
        // position and byte order untouched.
        return bytes.limit() >= 4 * (index + 1) ? bytes.getInt(4 * index) : -1;
    }

    private static Optional<ByteBuffer> value(byte[] bytes) {
        return Optional.of(ByteBuffer.wrap(bytes).asReadOnlyBuffer());
    }

    /** Five bands of -15..15 dB at 60 Hz .. 14 kHz, and two presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        public static final String[] PRESETS = {"Normal", "Rock"};
        /**
         * Frequencies in milliHertz, as Equalizer reports them, indexed by band number.
         */
        private static final int[] CENTER_FREQS = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            switch (param(parameter, 0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // The range goes back as two shorts, minimum then maximum, in millibels.
                    return value(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
                            AudioEffect.shortToByteArray((short) 1500)));
                case Equalizer.PARAM_CENTER_FREQ:
                    // The band number in the second int picks the frequency, e.g. band 2 answers
                    // 910000.
                    return value(AudioEffect.intToByteArray(CENTER_FREQS[param(parameter, 1)]));
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return value(AudioEffect.shortToByteArray((short) PRESETS.length));
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // The name is sent NUL-terminated in ISO-8859-1, e.g. preset 1 yields the
                    // bytes of "Rock" followed by a zero byte.
                    return value((PRESETS[param(parameter, 1)] + "\0").getBytes(StandardCharsets.ISO_8859_1));
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    /** A bass boost whose strength can be set, 0 at first. */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            switch (param(parameter, 0)) {
                case BassBoost.PARAM_STRENGTH_SUPPORTED:
                    // Answers with the int 1, a nonzero value, to report that the strength can be
                    // set.
                    return value(AudioEffect.intToByteArray(1));
                case BassBoost.PARAM_STRENGTH:
                    return value(AudioEffect.shortToByteArray((short) 0));
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }
}
