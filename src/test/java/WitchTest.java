/*
 * Tests a Processing sketch of a day scene and a night scene by running one shared instance for
 * the whole class. startSketch launches it and stops its loop. After that, frames advance only
 * through step, and input reaches the sketch only by calling its key and mouse handlers directly
 * from the test thread. Most tests press 'd' or 'n' first to reset the scene, then overwrite
 * public fields, step, and check fields or exact pixel colours. The 'q' test runs main in a
 * separate JVM so that ending the program cannot stop this one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;

/**
 * What the sketch does, each part on the sketch started as its main starts it, with clicks and keys
 * handed to it as AWT events. After noLoop() each event is handled at once and redraw() runs one
 * frame, so a test sets a position, steps, and reads the sketch's fields and pixels.
 */
public class WitchTest {
  /**
   * Shared by all tests, so state left by one test carries into the next; JUnit does not fix test
   * order, which is why tests begin with a scene key.
   */
  static witch_oct27d sketch;

  /**
   * runSketch runs the sketch on its own thread, so this polls until three frames have been drawn
   * before the caller reads or writes fields; there is no timeout.
   */
  static witch_oct27d start() throws InterruptedException {
    witch_oct27d started = new witch_oct27d();
    PApplet.runSketch(new String[] {"--bgcolor=#D4D0C8", "witch_oct27d"}, started);
    while (started.frameCount < 3) Thread.sleep(10);
    return started;
  }

  @BeforeClass
  public static void startSketch() throws InterruptedException {
    sketch = start();
    // Once looping stops, the frame count changes only when step calls redraw, so field edits made
    // between steps are not overwritten by frames the test did not ask for.
    sketch.noLoop();
    Thread.sleep(200);   // lets a frame in progress end
  }

  /**
   * For each frame, records frameCount, requests one redraw and spins until the count changes, so
   * step(3) from count 10 returns at 13. This still works after a test sets frameCount itself,
   * because the count is read fresh each time.
   */
  static void step(int frames) throws InterruptedException {
    for (int i = 0; i < frames; i++) {
      int count = sketch.frameCount;
      sketch.redraw();
      while (sketch.frameCount == count) Thread.sleep(1);
    }
  }

  /**
   * Takes the target as a parameter so main can press keys on its own instance; the key code is
   * VK_UNDEFINED, so the sketch sees only the character.
   */
  static void press(PApplet target, char key) {
    target.keyPressed(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
        KeyEvent.VK_UNDEFINED, key));
  }

  /**
   * Float coordinates are rounded to whole pixels, so click(310.4f, 400) lands at (310, 400); it
   * is a single left-button press with click count 1.
   */
  static void click(float x, float y) {
    sketch.mousePressed(new MouseEvent(sketch, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
        InputEvent.BUTTON1_DOWN_MASK, Math.round(x), Math.round(y), 1, false, MouseEvent.BUTTON1));
  }

  static boolean shows(int x, int y, int r, int g, int b) {
    // Compares the exact packed colour, with full alpha from color(), so an anti-aliased edge
    // pixel does not match.
    return sketch.get(x, y) == sketch.color(r, g, b);
  }

  /**
   * Searches the half-open box x0..x1-1 by y0..y1-1, used for text whose exact glyph pixels are
   * not fixed.
   */
  static boolean anywhere(int x0, int y0, int x1, int y1, int r, int g, int b) {
    for (int x = x0; x < x1; x++) {
      for (int y = y0; y < y1; y++) {
        if (shows(x, y, r, g, b)) return true;
      }
    }
    return false;
  }

  /**
   * The state that begin() restores: bird at 50, witch at 700, and all three fish on one shared
   * point.
   */
  static void assertFreshBegin() {
    assertEquals(50, sketch.birdX, 0);
    assertEquals(700, sketch.witchX, 0);
    assertTrue(sketch.oneX == sketch.twoX && sketch.twoX == sketch.threeX);
    assertTrue(sketch.oneY == sketch.twoY && sketch.twoY == sketch.threeY);
  }

  @Test
  public void startsOnTheDayScene() throws InterruptedException {
    press(sketch, 'd');
    step(1);
    assertTrue(sketch.frame.isVisible());
    assertEquals(700, sketch.width);
    assertEquals(500, sketch.height);
    assertEquals(250, sketch.surface, 0);
    assertTrue(shows(5, 200, 200, 200, 255));              // sky
    assertTrue(shows(600, 50, 255, 255, 0));               // sun
    assertTrue(shows(5, 300, 100, 200, 100));              // sea floor
    assertTrue(anywhere(200, 5, 400, 35, 0, 0, 0));        // title
    assertTrue(anywhere(20, 468, 100, 482, 0, 0, 0));      // author
    assertTrue(anywhere(10, 0, 60, 12, 0, 0, 0));          // witch's x
  }

  /**
   * Bird moves 3 per frame: 300 becomes 303. Presetting frameCount chooses the wing pose, which is
   * why the same spot 75 left of the bird is purple at frame 20 and sky at frame 10.
   */
  @Test
  public void birdFliesFlapsAndEndsTheDayPastX650() throws InterruptedException {
    press(sketch, 'd');
    sketch.birdX = 300;
    sketch.frameCount = 20;
    step(1);
    assertEquals(303, sketch.birdX, 0);
    assertTrue(shows(303 - 75, 145, 150, 0, 150));         // lower wing
    sketch.frameCount = 10;
    step(1);
    assertTrue(shows(306 - 75, 145, 200, 200, 255));
    // 648 plus 3 gives 651, past 650, so the day ends in this frame.
    sketch.birdX = 648;
    step(1);
    assertTrue(shows(5, 200, 255, 255, 200));              // pale flash
    assertFalse(sketch.day);
    assertEquals(50, sketch.birdX, 0);                     // a fresh begin(), though the fish
    assertEquals(700, sketch.witchX, 0);                   // still swim in that frame
  }

  /**
   * Three frames from the shared start point are enough for the fish to separate.
   */
  @Test
  public void fishSwimApartBounceAndTrailTheirTails() throws InterruptedException {
    press(sketch, 'd');
    step(3);
    assertFalse(sketch.oneX == sketch.twoX && sketch.twoX == sketch.threeX
        && sketch.oneY == sketch.twoY && sketch.twoY == sketch.threeY);
    sketch.oneX = 20;      sketch.oneY = 400;   sketch.oneDX = -2;  sketch.oneDY = 1;
    sketch.twoX = 300;     sketch.twoY = 480;   sketch.twoDX = -1;  sketch.twoDY = 2;
    sketch.threeX = 500;   sketch.threeY = 249; sketch.threeDX = 1; sketch.threeDY = -1;
    // Fish one at x 20 moving -2 ends at 22, so its direction flipped before moving. Fish two at y
    // 480 rebounds upward. Fish three at 249, above the surface at 250, turns downward.
    step(1);
    assertEquals(22, sketch.oneX, 0);                      // side wall
    assertTrue(sketch.twoDY <= -2 && sketch.twoDY >= -3);  // bottom
    assertTrue(sketch.threeDY > 0 && sketch.threeDY <= 1); // surface
    // Fish two now at x 299 swims left, so its tail is 34 px to the right (blue, no red), and 34
    // px to the left is bare sea floor.
    int tail = sketch.get(299 + 34, Math.round(sketch.twoY));
    assertTrue(sketch.red(tail) == 0 && sketch.blue(tail) > 200);
    assertTrue(shows(299 - 34, Math.round(sketch.twoY), 100, 200, 100));
  }

  @Test
  public void clickedFishIsGoneAndScoreShows() throws InterruptedException {
    press(sketch, 'd');
    sketch.score = 0;
    sketch.oneX = 300;  sketch.oneY = 400;  sketch.twoX = 500;  sketch.threeX = 600;
    // A hit marks the fish gone by setting its x to -1 and adds 10 to the score.
    click(310, 400);
    assertEquals(-1, sketch.oneX, 0);
    assertEquals(10, sketch.score);
    step(1);
    assertTrue(anywhere(525, 188, 600, 202, 255, 255, 255));
    // A negative score is drawn in red; zero or more in white.
    sketch.score = -10;
    step(1);
    assertTrue(anywhere(525, 188, 600, 202, 255, 0, 0));
  }

  @Test
  public void goneFishIsNeitherMovedNorHitAgain() throws InterruptedException {
    press(sketch, 'd');
    sketch.score = 0;
    sketch.oneX = 300;  sketch.oneY = 400;  sketch.twoX = 500;  sketch.threeX = 600;
    click(300, 400);
    // Two frames check that a gone fish keeps its -1 and its y, and the second click adds nothing.
    step(2);
    assertEquals(-1, sketch.oneX, 0);
    assertEquals(400, sketch.oneY, 0);
    click(300, 400);
    assertEquals(10, sketch.score);
  }

  @Test
  public void clickOnBirdStartsTheNightWithoutBegin() {
    press(sketch, 'd');
    sketch.witchX = 400;
    // No frame is stepped, so this checks the handler alone; witchX staying at 400 shows begin()
    // was not called.
    click(sketch.birdX + 10, sketch.birdY);
    assertFalse(sketch.day);
    assertEquals(400, sketch.witchX, 0);
  }

  @Test
  public void clickOnNothingChangesNothing() {
    press(sketch, 'd');
    sketch.score = 0;
    float fishX = sketch.oneX;
    click(5, 5);
    assertTrue(sketch.day);
    assertEquals(fishX, sketch.oneX, 0);
    // Pressing 'n' gave the witch a speed of -2; a click on empty sky must leave that and the
    // octopus speed as they were.
    press(sketch, 'n');
    sketch.octDY = 1;
    click(5, 5);
    assertFalse(sketch.day);
    assertEquals(-2, sketch.witchDX, 0);
    assertEquals(1, sketch.octDY, 0);
    assertEquals(0, sketch.score);
  }

  @Test
  public void witchFliesLeftLaughsAtTheMoonAndEndsTheNightPastX50() throws InterruptedException {
    press(sketch, 'n');
    sketch.score = 0;   sketch.octY = 300;  sketch.moonX = 100;
    step(1);
    // Witch speed -2: 700 becomes 698.
    assertEquals(698, sketch.witchX, 0);
    // 112 becomes 110, close enough to the moon at x 100 to draw the dark red flash.
    sketch.witchX = 112;
    step(1);
    assertTrue(shows(650, 100, 100, 0, 0));                // dark red flash
    // 51 becomes 49, past 50: the night ends with a 25-point charge and a fresh begin().
    sketch.witchX = 51;
    step(1);
    assertTrue(sketch.day);
    assertEquals(-25, sketch.score);
    assertFreshBegin();
  }

  @Test
  public void octopusSinksRisesGurglesAndCosts50AboveTheSurface() throws InterruptedException {
    press(sketch, 'n');
    sketch.score = 0;   sketch.octY = 300;  sketch.octDY = 1;
    // Sinking at 1: 300 becomes 301.
    step(1);
    assertEquals(301, sketch.octY, 0);
    // 431 becomes 432, deep enough for the blue gurgle flash and the yellow warning near y 245
    // over the octopus.
    sketch.octY = 431;
    step(1);
    assertTrue(shows(5, 300, 0, 50, 100));                 // gurgle flash
    int x = (int) sketch.octX;
    assertTrue(anywhere(x - 100, 238, x + 100, 252, 255, 255, 0));   // the warning
    sketch.octY = 450;
    step(1);
    // At the bottom the speed becomes -3, so it rises.
    assertEquals(-3, sketch.octDY, 0);
    // 251 minus 3 is 248, above the surface at 250: 50 points are charged and it sinks again at
    // speed 1.
    sketch.octY = 251;
    step(1);
    assertEquals(-50, sketch.score);
    assertEquals(1, sketch.octDY, 0);
    sketch.octY = 450;
    step(1);                                               // rising when the night ends
    // begin() puts the octopus back at 250 sinking, so the next frame reaches 251, and the score
    // is not reset.
    press(sketch, 'n');
    step(1);
    assertEquals(-50, sketch.score);                       // a new night starts it sinking
    assertEquals(251, sketch.octY, 0);
  }

  @Test
  public void octopusCostsNothingAtTheSurfaceItself() throws InterruptedException {
    press(sketch, 'n');
    sketch.score = 0;   sketch.octDY = 1;   // begin() left it at the surface
    step(1);
    // 253 minus 3 lands exactly on 250, so the charge applies only strictly above the surface.
    sketch.octY = 253;  sketch.octDY = -3;
    step(1);
    assertEquals(250, sketch.octY, 0);
    assertEquals(0, sketch.score);
  }

  @Test
  public void clickOnHatBrimFlashesScoresAndSlowsTheWitch() throws InterruptedException {
    press(sketch, 'n');
    sketch.score = 0;   sketch.witchX = 400;  sketch.witchY = 100;  sketch.witchDX = -2;
    // After this frame the witch is at 398, and the click at (380, 50) falls on the hat brim.
    step(1);
    click(380, 50);
    assertTrue(shows(650, 300, 0, 0, 0));
    assertEquals(50, sketch.score);
    assertEquals(-1, sketch.witchDX, 0);
  }

  @Test
  public void threeBrimClicksSendTheWitchRight() throws InterruptedException {
    press(sketch, 'n');
    sketch.witchX = 400;  sketch.witchY = 100;  sketch.witchDX = -2;
    // Each brim hit adds 1 to the speed: -2, -1, 0, 1, so the next frame moves the witch from 400
    // to 401.
    for (int i = 0; i < 3; i++) click(380, 50);
    step(1);
    assertEquals(401, sketch.witchX, 0);
  }

  @Test
  public void clickOnOctopusHeadFlashesAndSpeedsItDown() throws InterruptedException {
    press(sketch, 'n');
    sketch.octY = 300;  sketch.octDY = 1;
    step(1);
    // The octopus is now at 301, so y 270 is on its head; a hit raises the sinking speed from 1 to
    // 2.
    click(sketch.octX, 270);
    assertTrue(shows(650, 300, 0, 0, 0));
    assertEquals(2, sketch.octDY, 0);
  }

  @Test
  public void keysDAndNStartDayAndNightWithAFreshBegin() throws InterruptedException {
    // Steps first so the scene has moved away from begin() values before each key resets it.
    press(sketch, 'd');
    step(3);
    press(sketch, 'n');
    assertFalse(sketch.day);
    assertFreshBegin();
    step(3);
    press(sketch, 'd');
    assertTrue(sketch.day);
    assertFreshBegin();
  }

  @Test
  public void helpShowsWhileQuestionMarkIsTheLastKey() throws InterruptedException {
    press(sketch, 'd');
    press(sketch, '?');
    step(1);
    assertTrue(anywhere(466, 155, 530, 195, 0, 0, 0));
    // Any other key hides the help text again.
    press(sketch, 'x');
    step(1);
    assertFalse(anywhere(466, 155, 530, 195, 0, 0, 0));
  }

  @Test
  public void keyQEndsTheProgram() throws Exception {
    // Runs main in a child JVM with the same class path and output. The test passes only if that
    // JVM exits with status 0 within 60 seconds.
    Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), WitchTest.class.getName()).inheritIO().start();
    assertTrue(child.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, child.exitValue());
  }

  /** The child JVM of keyQEndsTheProgram: it starts the sketch as main does and presses q. */
  public static void main(String[] args) throws InterruptedException {
    // If 'q' does not end the program, the sleep runs out and exit(1) fails the parent test well
    // inside its 60-second wait.
    press(start(), 'q');
    Thread.sleep(30000);
    System.exit(1);
  }
}
