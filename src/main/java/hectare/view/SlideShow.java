/*
 * Builds a slide sequence from a classpath index file read in groups of three lines: title, text
 * file name and image file name. Each Slide reads its whole text file when it is constructed.
 * Navigation is a single index that next and previous move before returning getSlide. Because
 * getSlide indexes the list directly, callers check isBeginning and isEnd first.
 */
package hectare.view;

import hectare.Debug;
import hectare.view.utilities.ImageUtilities;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SlideShow {
  private final static String SLIDE_PATH = "/slideshows/slides/";
  private final static String SLIDESHOW_PATH = "/slideshows/";
  
  private ArrayList<Slide> slides;
  /**
   * Starts at 0, the first slide, and is changed only by next and previous.
   */
  private int currentIndex;
  public class Slide {
    private final String title;
    private String text;
    private Image image;
    
    public Slide(String title, String textFilename) {
      this.title = title;
      try {
        // Resolved through Class.getResourceAsStream; the caller passes SLIDE_PATH plus the name,
        // and the leading slash makes the path absolute from the classpath root.
        InputStream in = this.getClass().getResourceAsStream(textFilename);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        text = "";
        String line = br.readLine();
        while (line != null) {
          // Every line gets a trailing newline, so a two-line file yields "a\nb\n".
          text += line + "\n";
          line = br.readLine();
        }
        br.close();
      } catch (IOException e) {
        Debug.write(this, "Cannot read slide text!");
        e.printStackTrace();
      }
      image = null;
    }
    
    public Slide(String title, String textFilename, String imageFilename) {
      this(title, textFilename);
      // Unlike the text file, the image name is passed without the SLIDE_PATH prefix.
      this.image = ImageUtilities.loadSprite(imageFilename);
    }
    
    public String getTitle() {
      return title;
    }
    
    public String getText() {
      return text;
    }
    
    public Image getImage() {
      return image;
    }
  }
  
  public SlideShow(String filename) {
    slides = new ArrayList<Slide>();
    currentIndex = 0;
    
    InputStream in = this.getClass().getResourceAsStream(SLIDESHOW_PATH + filename);
    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    
    // Create slides
    Slide slide = readSlide(br);
    // Reading stops at the first null. That comes at end of input or on a read error, so a final
    // incomplete group of lines is dropped.
    while (slide != null) {
      slides.add(slide);
      slide = readSlide(br);
    }
  }
  
  private Slide readSlide(BufferedReader br) {
    String title = "";
    String textFilename = "";
    String imageFilename = "";
    
    try {
      title = br.readLine();
      if (title == null) {
        br.close();
        return null;
      }
      
      textFilename = br.readLine();
      if (textFilename == null) {
        br.close();
        return null;
      }
      
      imageFilename = br.readLine();
      // The third line must be present even when empty. For example, input ending in "Intro" and
      // "intro.txt" with no line after them adds no slide for Intro.
      if (imageFilename == null) {
        br.close();
        return null;
      }
    } catch (IOException e) {
      Debug.write(this, "Could not read slide metadata!");
      e.printStackTrace();
      return null;
    }
    
    title = title.trim();
    textFilename = textFilename.trim();
    imageFilename = imageFilename.trim();
    
    // A blank image line produces a text-only slide whose image stays null.
    if (imageFilename.equals(""))
      return new Slide(title, SLIDE_PATH + textFilename);
    else
      return new Slide(title, SLIDE_PATH + textFilename, imageFilename);
  }
  
  public Slide getSlide() {
    return slides.get(currentIndex);
  }
  
  public boolean isBeginning() {
    if (currentIndex == 0)
      return true;
    else
      return false;
  }
  
  public boolean isEnd() {
    // With no slides, size() - 1 is -1, so this is false at index 0.
    if (currentIndex == (slides.size() - 1))
      return true;
    else
      return false;
  }
  
  public Slide next() {
    // There is no bounds check here. Moving past either end makes getSlide throw
    // IndexOutOfBoundsException, and the index stays changed.
    currentIndex++;
    return getSlide();
  }
  
  public Slide previous() {
    currentIndex--;
    return getSlide();
  }
}
