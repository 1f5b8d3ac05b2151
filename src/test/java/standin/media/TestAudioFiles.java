package standin.media;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/** Writes a few short silent WAV files with ID3 tags: two artists, three albums, one genre, one cover. */
public final class TestAudioFiles {

    /** jaudiotagger reports each tag it writes at SEVERE; held so the level stays. */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    /** The embedded cover of "Long Play": the 8-byte PNG signature stands in for a picture. */
    public static final byte[] COVER = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

    private TestAudioFiles() {}

    /** Makes the files in album folders under {@code folder} and returns it. */
    public static File write(File folder) throws Exception {
        TAGGER_LOG.setLevel(Level.OFF);
        // folder, file, title, artist, album, track, year, genre, seconds
        wav(folder, "Ada Reel/First Side", "01.wav", "Morning Tape", "Ada Reel", "First Side", "1", "1981", "Jazz", 2);
        wav(folder, "Ada Reel/First Side", "02.wav", "Evening Tape", "Ada Reel", "First Side", "2", "1981", "Jazz", 3);
        wav(folder, "Ada Reel/Second Side", "01.wav", "Chrome Dioxide", "Ada Reel", "Second Side", "1", "1983", "Jazz", 1);
        // The null genre leaves exactly one genre in the library, and only this album gets the
        // cover.
        wav(folder, "Ben Spool/Long Play", "01.wav", "Auto Reverse", "Ben Spool", "Long Play", "1", "1979", null, 2);
        return folder;
    }

    private static void wav(File root, String dir, String name, String title, String artist, String album,
                            String track, String year, String genre, int seconds) throws Exception {
        final File file = new File(new File(root, dir), name);
        file.getParentFile().mkdirs();
        // AudioFileIO needs a valid WAV file to read, so the audio is written before the tag.
        pcm(file, 8000, seconds);
        final AudioFile audio = AudioFileIO.read(file);
        final Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.TRACK, track);
        tag.setField(FieldKey.YEAR, year);
        if (genre != null) tag.setField(FieldKey.GENRE, genre);
        if (album.equals("Long Play")) {
            final Artwork cover = ArtworkFactory.getNew();
            cover.setBinaryData(COVER);
            cover.setMimeType("image/png");
            cover.setPictureType(3); // front cover
            tag.setField(cover);
        }
        // Nothing reaches the file until commit.
        audio.commit();
    }

    /** 8-bit mono PCM silence. */
    private static void pcm(File file, int rate, int seconds) throws IOException {
        // One byte per sample at 8-bit mono, so size is the data length in bytes: 8000 × 2 s =
        // 16000.
        final int size = rate * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian and WAV fields are little-endian, hence
            // reverseBytes. The RIFF size counts the rest of the file: 4 for "WAVE" + 24 for the
            // fmt chunk + 8 for the data header = 36, so 16036 for 2 s.
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            // A plain PCM fmt chunk body is 16 bytes long.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1)); // PCM
            out.writeShort(Short.reverseBytes((short) 1)); // mono
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate)); // bytes per second
            out.writeShort(Short.reverseBytes((short) 1)); // block align
            out.writeShort(Short.reverseBytes((short) 8)); // bits per sample
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            final byte[] silence = new byte[size];
            // 8-bit PCM samples are unsigned, so 0x80 is the zero level; bytes of 0 would sit at
            // full negative.
            java.util.Arrays.fill(silence, (byte) 0x80);
            out.write(silence);
        }
    }
}
