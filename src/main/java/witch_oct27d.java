import processing.core.PApplet;

/*
Description: Scene with 3 swimming colored fish and a flying bird, then an evil witch 
(on a broomstick!) and a weird creature (must be the octopus!).
Click on the fish and they disappear.  Click on the bird to go to the night scene.
Click near the witch's hat brim or on the octopus's head to nudge them.
Press 'd' for daytime, 'n' for nighttime, 'q' to quit.
'?' (as the last key pressed) shows a lame help msg.
*/

public class witch_oct27d extends PApplet {

  String title =  "CST 112 Midterm Exam:  HALLOWEEN scene \n(evil witch, scary octopus; flapping bird, 3 nice fish) ";
  String author = "Pat Example" ;
  boolean day;             // day vs. night scene

  float surface, bottom;   // position of water's surface and bottom
  float birdX, birdY;      // the bird
  float birdDX = 3;  
  int score;

  float oneDX, oneDY, oneX, oneY; 
  float twoDX, twoDY, twoX, twoY; 
  float threeDX, threeDY, threeX, threeY;  // the fishies!

  float witchX, witchY, witchDX = -2;    // the witch (and her eye)
  float witchEyeX, witchEyeY;    


  float octX, octY, octDY = 1; //octopus

  float helpX, helpY, helpDY = 0;  // help message
  float moonX, moonY;
  float waveX = 30, waveY=10;  // waves (droplets)
  float weedX=10, weedY=10;    // seaweed

  public void setup()  {
    size (700, 500);
    surface = height/2;
    bottom = height;    // bottom of screen
    score = 0;
    day = true;
    begin();
  }


  public void begin() {
    birdX = 50;            //restart the bird
    birdY = surface/2;

    // All three fish start at one point, x 250 to 450 and y 325 to 425 for a 700x500 window, then
    // split by their own speeds.
    threeX = twoX = oneX = 
        (width/2 + 100 - random(200));  //near middle.
    threeY = twoY = oneY = 
        (height*3/4 + 50 - random(100));     
    // dx is in -5..5 and dy in -3..3.
    oneDX = (random(10)-5); 
    oneDY = (random(6)-3);
    twoDX = (random(10)-5); 
    twoDY = (random(6)-3);
    threeDX = (random(10)-5); 
    threeDY = (random(6)-3);

    octX = random(100, width-100);
    octY = surface;  // surface now, will appear at bottom
    octDY = 1;       // sinking, whatever the last night left

    witchX = width;  
    witchY = random(50, surface-50); 
    witchDX = -2; 
    moonX = 50 + random (width - 100);  // moon not too near edges
    // The moon is up to 50 below the witch, so she passes near it; the laugh in witch() tests
    // only x.
    moonY = witchY + random (50);  // below witch
    helpX = width*2/3;
    helpY = height/3;
  } //end begin


  public void draw() {

    scene();       // all static background stuff
    if (day) {
      bird();
      fish();  // day only
    } 
    else {
      witch(); 

      octopus(); // night only
    }
    messages();    // stats, help
  } // end draw

  public void messages()  {
    //write static text (title, author's name, stats, help)
    fill(0); 
    text(title, 200, 20); 
    text(author, 20, height - 20);
    text (witchX, 10,  10);
    fill(255);          // white score
    if (score < 0) {  // negative
      fill(255, 0, 0);  // red
    }
    if (score!=0)    {  //display score....
      text("SCORE:  " + score, width*3/4, surface-50);
    }
    // key keeps the last key pressed, so help stays up every frame until another key is pressed.
    if (key == '?')  {    //.................................. help!
      help();
    }

    fill(255);    //  reset for sea-floor
  }

  public void scene()   {  //stationary scenery
    if (day) {
      background(200, 200, 255); //light blue sky
      fill(255,255,0);    //..............sun
      ellipse(  width - 100, 50, 50, 50); 
    } 
    else {
      background(100,100,255);  //blue sky
      fill(200,100,100);    //..............MOON
      noStroke();
      ellipse(moonX, moonY, 70, 70);
    }


    fill(100, 200, 100); 
    noStroke();
    // drawWitch() and octopus() leave rectMode at CENTER, so it is set back before the floor is
    // drawn each frame.
    rectMode(CORNER);
    rect(0, surface, width, height-surface); //seafloor, rectangular
    waves(surface);    // waves moving on surface....
    seaweed(bottom);
  } // end scene


  public void waves(float surface)   {
    // boundaries of water scene and ellipses (waves) moving
    if (frameCount % 10 == 0) { 
      waveX = 30 + random(0, 10);  // random spacing
      waveY = 20 + random(0, 4); 

      if (day) {
        waveX = waveX + 20;    // day - wider droplets
      }
      waveX = (waveX - 1 + random(2));  // small jitter
    }

    // waveX is the loop step and stays positive: 29 to 41 at night, 49 to 61 by day, so the loop
    // always ends.
    for (float i = 0; i < width + 30; i+= waveX) { 
      ellipse( i, surface, waveX , waveY);
    }
  } // end waves

  public void seaweed(float bottom)  {
    // seaweed along the sea-floor
    if (frameCount % 10 == 0) {
      weedX = 10;              // starting values
      weedX = (weedX - random(0, 20));

      if (day) {
        weedX = weedX * 2;    // day - waving more
      }
      weedY = 20;
      weedY = (weedY - random(0, 4));
    }

    for (float i = 0; i < width + 30; i+= 30) { 
      strokeWeight(2);
      stroke (50, 100, 0);
      line (i, bottom, i + weedX, bottom-weedY);
      noStroke();  
      // weedX keeps drifting per stalk and across frames until the next 10th frame resets it to
      // -10..10, or -20..20 by day.
      weedX = (weedX - 1 + random(2));  /// random waving
    }
  } //end seaweed 

  public void bird()    {  
    birdX += birdDX;        //flies left to right
    if (birdX > width - 50) {
      background(255, 255, 200);    //death scene
      day=false;       
      begin();       //restart all fish
      return; 
    }
    //top half (triangle)
    fill(200, 0, 200);
    triangle(birdX, birdY, birdX - 80, birdY-10, birdX-80, birdY+10);
    // lower half (triangle), flap every 10 frames....
    // go half speed - frameCount
    fill(150, 0, 150);
    // Integer division shows the lower wing for 10 frames, then hides it for 10.
    if (frameCount/10 % 2 == 0) {
      triangle(birdX-30, birdY, birdX-80, birdY-30, birdX-80, birdY+30);
    }
  } //end bird()

  public void fish()  {   // three nice fishies swimming (move diagon.)

    // First bounce off walls of sea tank...top, bottom, left, right
    // fish body (the ellipse), fishtail (the triangle)
    if (oneX > 0) {    // positive - fish is visible, not deceased

      if ((oneX < 30) || (oneX > width - 30))   //bounce off side walls
        oneDX = -oneDX;
      if ((oneY < surface) || (oneY > height - 30))  
        oneDY = -oneDY;                        //bounce off top, bottom
      oneX = oneX + oneDX;                     //changes it's location....
      oneY  =  oneY + oneDY;  
      drawFish(color(255- random (50), 0, 0), oneX, oneY, oneDX, 40+random(20)); 
    }

    if (twoX > 0) {   // 2nd fish alive and visible...
      twoDX = ( twoX > 30) && (twoX < width - 30)? twoDX : -twoDX;
      // Subtracting up to 1 changes speed on each bounce: a dy of 2 at the bottom becomes -2 to
      // -3, and -2 at the surface becomes 1 to 2.
      twoDY = ( twoY > surface) && (twoY < height - 30)? twoDY : -twoDY - random (1);

      twoX = twoX + twoDX; 
      twoY = twoY + twoDY;
      drawFish(color(0, 255-random (25), 255-random (25)), twoX, twoY, twoDX, 40+random(20)); //green/blue
    }

    if (threeX > 0) {    //3rd fish alive
      threeDX = ( threeX > 30) && (threeX < width - 30)? threeDX : -threeDX;
      threeDY = (threeY > surface) && (threeY < height - 30)? threeDY : -threeDY - random (1);
      threeX = threeX + threeDX; 
      threeY = threeY + threeDY;
      drawFish(color(255-random (25), 0, 255-random (25)), threeX,  threeY, threeDX, 40+random(20)); //purple
    }
  } // end fish  

  public void drawFish(int c,  float x, float y,   float dx, float size) {  
    fill( c);
    ellipse(x, y, size, size/2);   // size is length of body
    // A dx of 0 falls to the else branch, with the tail at the left.
    if (dx < 0) {               //facing left - tail at right
      x = x + size/2;    //back end of fish
      triangle ( x, y, x + 16, y+12, x + 16, y - 12); //tail at right
    }
    else {  //moving right - people see left side
      x = x - size/2;
      triangle ( x, y, x - 16, y+12, x - 16, y - 12); //tail at left
    }
  }

  public void witch() {

    witchX += witchDX;
    // Passing x 50 ends the night with a 25 point loss and a fresh begin().
    if (witchX < 50) {   // left border - dead witch
      background(255,255,200);  // back to day(time)
      day=true; 
      score -= 25; 
      begin();
      return;
    }

    if (abs(witchX-moonX)<15) {  // laugh... moon at view
      background(100, 0, 0);
      fill(255,255,0);
      text ("HEH \n     HEH      \n       HEH", witchX + 50, witchY - 50);
    }
    drawWitch (witchX, witchY);

  }  //end witch() 

  public void drawWitch(float x, float y) {
    // witch on a broomstick ...
    // body and head, moves across screen at varying heights
    fill(100, 50, 50);    // brownish body
    rectMode(CENTER);
    rect(x, y, 40, 60);

    // head (red), eye (yellow), hat, brim (lines)
    fill(255, 0, 0);    // red head
    ellipse(x, y-40, 20, 20);

    fill(255, 255, 0);
    ellipse (x - 5, y-43, 5, 5);  //EYE

    fill(0);
    triangle(x - 10, y-50, x + 10, y-50, x, y - 70); // hat

    strokeWeight(3);

    stroke(0);  //brim
    line(x - 20, y-50, x+20, y-50);

    drawBroom(x - 60, x+60, y + 30);
  } // end draw witch 

  public void drawBroom(float start, float end, float y) {

    // broom handle....
    strokeWeight(6);
    stroke(200, 150, 100);    // brown

    line( start, y, end, y);

    strokeWeight(1);  //broom's bristles....
    y = y - 10;
    for (int i = 0; i < 8; i++) {
      line(end, y , end + 40, y);
      y = y + 3;
    }
    // The broom leaves noStroke on, which the later fills rely on.
    noStroke();
  }   // end drawbroom

  public void octopus()   {  
    octY += octDY;                             // up and down movements
    // The strict test means starting exactly at surface while moving down costs nothing.
    if (octY < surface)  {    // reached the surface - head back down
      octDY = 1; 
      background(0, 50, 100);
      score -= 50;  
    }
    else if (octY > height - 50) {     // bottom boundary
      // The octopus sinks by 1 per frame and rises by 3.
      octDY = -3;   // up
    }


    // The gurgle text shows only near the bottom, at y above 430 for a 500-high window.
    if (octY > height -70) {
      background(0, 50, 100);
      fill(0, 255, 255);    // cyan
      text("o\n        o\n         o\n          gurgle\n   gurgle\n gurgle", octX+20, octY-120);
      fill(255,255,0);
      text("SCORE DROPS BY 50, WHEN I SURFACE!", octX - 100, surface);
    }

    // glob, tentacles, EYE
    fill(50, 50, 150);    // dark blue
    rectMode(CENTER);
    rect (octX, octY, 40, 50);         //......BODY
    ellipse(octX, octY - 30, 40, 40);  

    // eye (orange), black pupil jittering randomly
    fill(200, 150, 0);
    ellipse(octX, octY - 35, 15, 10);
    fill(0);
    ellipse(octX - 2 + random(4), octY - 35, 4, 4);  


    // tentacles ......
    stroke(50, 50, 150);    // dark blue
    strokeWeight(2);
    float offset = 0;

    if (octDY < 0) {    // sides to side...when surfacing
      // The tentacles sway only while rising, with the offset switching between -3 and 3 every 5
      // frames.
      offset = frameCount % 10   < 5? -3 : 3 ;
    }

    // Eight tentacles, from octX-18 to octX+17 in steps of 5.
    for (float i = octX - 20  + 2; i < octX+20; i += 5) {
      line (i, octY + 20, i + offset, octY + 50);
    }

  }  // end octopus

  public void mousePressed()   {   
    // click on bird, fish, witch or octopus

    if (day) {
      // This switches to night without calling begin(), so the witch and octopus keep their last
      // positions.
      if (dist(mouseX, mouseY, birdX, birdY) < 50) { 
        day = false;             // next scene when click on bird
        return;
      }
      if (dist(mouseX, mouseY, oneX, oneY) < 25) { 
        // X of -1 marks the fish as gone, since fish() only moves and draws it while X is above 0.
        // A live fish bounces at 30 with speed under 5, so it never reaches 0 by itself; only
        // begin() brings it back.
        oneX = -1;    //out of view to left
        score +=10;
      }

      if (dist(mouseX, mouseY, twoX, twoY) < 25) { 
        twoX = -1;    //out of view
        score +=10;
      }

      if (dist(mouseX, mouseY, threeX, threeY) < 25) {  
        threeX = -1;   //out of view
        score +=10;
      }

    } 
    else {  //night - click on witch or octopus
      if (dist(mouseX, mouseY, witchX-20, witchY-50) < 15) { //near left end of hat brim
        background(0);                    // DEAD WITCH
        day = false; // stays night
        
        score += 50; 
        // From -2, two hits stop her and a third sends her right, away from the border at 50.
        witchDX += 1;  // slows her leftward flight
      }

      if (dist(mouseX, mouseY, octX, octY-30) < 15) { // head

        background(0); // flash black background
        // Each click adds 1, so three clicks turn a rise of -3 into a standstill.
        octDY = octDY + 1;  // nudge downward, little at a time.
      }
    }
  } // end mousepressed  

  public void keyPressed() {
    if (key == 'd')   { 
      day = true; 
      begin();
    } 
    if (key == 'n')  {    
      day = false; 
      begin();
    } 
    if (key == 'q')  {    
      exit();
    }
  }  // end keypressed

  public void help () {

    // The reset each call stacks the three lines at helpY, +12 and +24.
    helpDY = 0;    // start at zero, then count...
    fill (0);    // black

    text("H E L P", helpX, helpY + 12 * helpDY++ );
    text("H E L P", helpX, helpY + 12 * helpDY++ );
    text("H E L P", helpX, helpY + 12 * helpDY++ );
  }
  static public void main(String[] args) {
    PApplet.main(new String[] { "--bgcolor=#D4D0C8", "witch_oct27d" });
  }
}
