package hectare;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays all sounds
 * 
 */
public class SoundSystem implements Runnable{

    private static final String SOUND_PATH = "/sounds/";
    private static final String CLICK_SOUND = "click.wav";

    private static final String BACKGROUND_MUSIC_PATH = "/music/";
    private static final String INDEX_FILENAME = "index.txt";
    /**
     * We update the music player every 50ms.
     */
    private static final long MUSIC_UPDATE_TIME = 50;

    private static final float MUSIC_GAIN = -0.0f;

    /**
     * Steps to fade out
     */
    private static final int GAIN_STEPS = 10;

    /**
     * Decibels dropped per fade-out step.
     */
    private static final float GAIN_STEP_SIZE = 2.0f;

    //Turn off sound if failure to load resources occurs
    public static boolean SOUND_AVAILABLE = true;

    private static SoundSystem INSTANCE = null;

    /**
     * A buffer for the current song.
     * Reset to an empty buffer for each new song.
     */
    private byte[] songBuffer;

    /**
     * The index in the songBuffer of where we'll read from next.
     */
    private int songIndex;

    /**
     * The index in the songBuffer where data ends.
     * (Exclusive)
     */
    private int songDataEnd;

    /**
     * A global timer for the music player to allow use to fill up the buffer
     * if it's getting empty
     */
    private long timeSinceUpdate;

    /**
     * All the filenames in the music directory
     * (without their full path)
     */
    private List<String> musicFilenames;
    
    /**
     * A cache of clips for sound playback
     */
    private Map<String, Clip> clipCache;

    /**
     * This is the index of the next track to be played.
     */
    private int nextTrack;

    /**
     * A sample buffer for music.
     */
    private SourceDataLine music;

    /**
     * The stream of the current song.
     */
    private AudioInputStream song;

    /**
     * This is the thread that music runs in.
     */
    private Thread musicPlayer;

    /**
     * Whether the music thread should keep running.
     *
     * Marked volatile because it is accessed
     * by multiple threads without synchronized.
     */
    private volatile boolean musicOn;

    /**
     * Stop the music thread, close the current song and discard the
     * singleton instance.
     */
    public static void reset(){
        if(INSTANCE != null){
            INSTANCE.musicOn = false;
            // The music thread exists only once startMusic has run.
            if(INSTANCE.musicPlayer != null){
                INSTANCE.musicPlayer.interrupt();
                try {
                    // Wait for the music thread to finish
                    INSTANCE.musicPlayer.join();
                } catch (InterruptedException e) {
                    Debug.write(SoundSystem.class, "Interrupted while joining");
                    e.printStackTrace();
                }
            }
            if(INSTANCE.song!=null){
                try {
                    INSTANCE.song.close();
                } catch (IOException e) {
                    Debug.write(SoundSystem.class, "Could not close song");
                    e.printStackTrace();
                }
            }
            if(INSTANCE.music!=null) INSTANCE.music.close();
            INSTANCE = null;
            /**
             * Then getInstance will do the rest!
             */
        }
    }

    /**
     * Gets a singleton instance of the sound system
     */
    public static SoundSystem getInstance(){
    if (INSTANCE == null){
        INSTANCE = new SoundSystem();
    }
    return INSTANCE;
    }

    /**
     * Create an instance of the SoundSystem.
     */
    private SoundSystem(){
        Debug.write(this, "Initializing sound system");

        String filename = BACKGROUND_MUSIC_PATH + INDEX_FILENAME;
        URL indexURL = getClass().getResource(filename);
        
        // First, read in the music filenames
        try {
            if(indexURL == null)
                throw new IOException("Index not found at "+filename);
            InputStream is = indexURL.openStream();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                musicFilenames = new ArrayList<String>();
                String line = br.readLine();
                while(line != null){
                    musicFilenames.add(line);
                    line = br.readLine();
                }
            }
            if(musicFilenames.isEmpty())
                throw new IOException("No music in "+filename);
        } catch (IOException e) {
            // Without music, sound is turned off, as when the first song can't be played.
            SOUND_AVAILABLE = false;
            Debug.write(this, "Could not load index");
            e.printStackTrace();
            return;
        }

        clipCache = new HashMap<String, Clip>();

        // Try to access the first sound
        String firstSongFilename = BACKGROUND_MUSIC_PATH + musicFilenames.get(0);

        try {

            URL soundURL = getClass().getResource(firstSongFilename);
            if(soundURL == null) throw new IOException("Sound not found!");

            InputStream is = new BufferedInputStream(soundURL.openStream());
            song = AudioSystem.getAudioInputStream(is);
            DataLine.Info desiredLine = new DataLine.Info(SourceDataLine.class,
                    song.getFormat());
            music = (SourceDataLine) AudioSystem.getLine(desiredLine);
            music.open();
        } catch (IOException e) {
            /**
             * Don't spawn any threads for background music,
             * and turn off sound effects.
             */
            SOUND_AVAILABLE = false;
            Debug.write(this, "Sound file not found");
            e.printStackTrace();
            return;
        } catch (UnsupportedAudioFileException e) {
            SOUND_AVAILABLE = false;
            Debug.write(this, "Audio file format not supported");
            e.printStackTrace();
            return;
        } catch (LineUnavailableException e) {
            SOUND_AVAILABLE = false;
            Debug.write(this, "Audio playback not possible, no playback liines found");
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            SOUND_AVAILABLE = false;
            Debug.write(this, "No line available, but java threw an IllegalArgumentException instead");
            e.printStackTrace();
            return;
        }
        SOUND_AVAILABLE = true;
    }

    /**
     * Begin playing music, and make sure the music continues.
     */
    public void startMusic(){
        if(SOUND_AVAILABLE){
            musicOn = true;

            // Initialize to the first song
            nextTrack = 0;

            // Ideally, you should only end up on this line once.
            assert musicPlayer == null;

            // Pick the first track and start it

            /**
            * Note that playNextMusic uses variables from the constructor.
            * The stream and line that the constructor opened are closed first,
            * since playNextMusic opens its own.
            **/
            try {
                song.close();
            } catch (IOException e) {
                Debug.write(this, "Could not close song");
                e.printStackTrace();
            }
            music.close();
            playNextMusic();

            // Create a music thread.
            musicPlayer = new Thread(this);

            // Make sure the music thread ends when the program does
            musicPlayer.setDaemon(true); 

            // Start the music thread
            musicPlayer.start();
        }
    }

    /**
     * Pick the next song and make sure it starts to load
     */
    private void playNextMusic(){
        if((musicFilenames == null || musicFilenames.size()<=0) && !SOUND_AVAILABLE){
            Debug.write(this, "No music"); 
        } else {
            Debug.write(this, "Changing song");
            String filename = BACKGROUND_MUSIC_PATH + musicFilenames.get(nextTrack);
            /**
            * The first track plays only once; after it,
            * tracks cycle starting from index 1.
            */
            if(musicFilenames.size() > 1) nextTrack = Math.max(1, (nextTrack + 1) % musicFilenames.size());
            try {
                /**
                * Start loading the new file
                */
                Debug.write(this, "Loading "+filename);
                URL soundURL = getClass().getResource(filename);
                if(soundURL == null) throw new IOException("Sound not found!");

                InputStream is = new BufferedInputStream(soundURL.openStream());
                song = AudioSystem.getAudioInputStream(is);
                songBuffer = new byte[0];
                songIndex = 0;
                songDataEnd = 0;

                // Grab a line
                DataLine.Info desiredLine = new DataLine.Info(SourceDataLine.class,
                        song.getFormat());
                music = (SourceDataLine) AudioSystem.getLine(desiredLine);
                
                music.open();
                music.start();
                ((FloatControl)music.getControl(FloatControl.Type.MASTER_GAIN)).setValue(MUSIC_GAIN);
            } catch (IOException e) {
                Debug.write(this, "Could not load "+filename);
                e.printStackTrace();
            } catch (UnsupportedAudioFileException e) {
                Debug.write(this, "Not a good file: "+filename);
                e.printStackTrace();
            } catch (LineUnavailableException e) {
                Debug.write(this, "No lines!");
                e.printStackTrace();
            }
        }
    }

    /**
     * The separate thread which plays music.
     */
    @Override
    public void run() {

        long lastTime = System.currentTimeMillis();
        
        while(musicOn){
            long now = System.currentTimeMillis();
            long elapsed = now-lastTime;

            tick(elapsed);

            try {
                if(elapsed < MUSIC_UPDATE_TIME) Thread.sleep(MUSIC_UPDATE_TIME-elapsed);
            } catch (InterruptedException e) {
                Debug.write(this, "Sleep interrupted.");
                Debug.write(this, e.getMessage());
            }
            lastTime = now;
        }

        Debug.write(this, "Music stopping");

        // Close the current player
        try {
            song.close();
        } catch (IOException e) {
            Debug.write(this, "Error closing file");
            e.printStackTrace();
        }
        music.drain();
        music.close();
    }

    /**
     * The processor of the music thread
     * @param elapsed The amount of time since this was last called, in ms.
     */
    private synchronized void tick(long elapsed){
        timeSinceUpdate += elapsed;
        if(timeSinceUpdate < MUSIC_UPDATE_TIME) return;
        timeSinceUpdate = 0;

        try {
            // The song is over once all of it has been played and a read finds its end.
            boolean songEnded = false;
            if(song!=null && (song.available() > 0 || songIndex == songDataEnd))
            {
                // First, load any new music into the stream: once all is played, at least a
                // frame, so that the read waits for more or finds the end even while
                // available() says 0
                int unplayed = songDataEnd-songIndex;
                int newData = Math.max(song.available(), song.getFormat().getFrameSize());
                if(songDataEnd + newData > songBuffer.length){
                    Debug.write(this, "Need a new buffer ("+(songDataEnd+newData)+" > "+songBuffer.length+")");
                    // There's not enough room in the stream,
                    // so move everything to a new buffer

                    // We'll need enough room for what we haven't
                    // played yet plus the new data
                    byte[] newBuffer = new byte[unplayed+newData];

                    // Copy the remaining data we have
                    for(int i = 0; i < unplayed; i++) newBuffer[i] = songBuffer[i+songIndex];

                    // Stop using the mostly empty buffer
                    songBuffer = newBuffer;

                    // Restart the data as usual
                    songIndex = 0;
                    songDataEnd = unplayed;
                }

                int bytesRead = song.read(songBuffer, songDataEnd, newData);
                if(bytesRead < 0) songEnded = true;
                else songDataEnd += bytesRead;
            }

            // Play the music with the data we have so far
            int frameSize = music.getFormat().getFrameSize();

            
            int numFrames = Math.min(music.available(), songDataEnd-songIndex)/frameSize;
            int toWrite = frameSize*numFrames;
            music.write(songBuffer, songIndex, toWrite);

            // Move up the index
            if(songEnded && songIndex == songDataEnd){
                Debug.write(this, "Song over");
                song.close();
                music.drain();
                music.close();
                playNextMusic();
            } else {
                songIndex += toWrite;
            }
        } catch (IOException e) {
            Debug.write(this, "Could not read music");
            e.printStackTrace();
        }
    }

    /**
     * @param filename in the sounds folder
     */
    public void playSound(String filename){
        if (SOUND_AVAILABLE){
            Clip clip;
            if(clipCache.containsKey(filename)){
                Debug.write(this, "Playing from cache: "+filename);
                clip = clipCache.get(filename);
                clip.setFramePosition(0);
            } else{
                try {
                        // Get a stream
                        URL soundURL = getClass().getResource(SOUND_PATH+filename);
                        if(soundURL == null) throw new IOException("Sound not found!");

                        // The streams are closed once the clip holds the sound.
                        try (InputStream is = new BufferedInputStream(soundURL.openStream());
                                AudioInputStream sound = AudioSystem.getAudioInputStream(is)) {

                            // Grab a line
                            DataLine.Info desiredLine = new DataLine.Info(Clip.class,
                                    sound.getFormat());
                            clip = (Clip) AudioSystem.getLine(desiredLine);

                            clip.open(sound);
                        }
                        clipCache.put(filename, clip);
                        Debug.write(this, "Cached sound: "+filename);
                } catch (IOException e) {
                    Debug.write(this, "Error reading sound file " + filename);
                    e.printStackTrace();
                    return;
                } catch (UnsupportedAudioFileException e) {
                    Debug.write(this, "Can't play format of " + filename);
                    e.printStackTrace();
                    return;
                } catch (LineUnavailableException e) {
                    Debug.write(this, "No lines!");
                    e.printStackTrace();
                    return;
                }
            }

            // Play the line.
            clip.start();
        }
    }

    public void click(){
        playSound(CLICK_SOUND);
    }

    /**
     * Fade out and signal the music thread to stop. Synchronized with tick,
     * so that the fade never runs on a line that tick is closing or replacing.
     */
    public synchronized void stopMusic(){
        if(music!=null){
            // fade out and turn off music
            for(int i = 0; i < GAIN_STEPS; i++){
                ((FloatControl)music.getControl(FloatControl.Type.MASTER_GAIN)).setValue((-GAIN_STEP_SIZE)*i);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Debug.write(this, "Interrupted while decreasing volume");
                    e.printStackTrace();
                }
            }
        }
        musicOn = false;
        if(musicPlayer!=null) musicPlayer.interrupt();
    }
}
