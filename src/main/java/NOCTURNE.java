import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class NOCTURNE extends PApplet{
	// ===================
	// Vecteurs direction
	PVector velo, loca, axe;
	// nombre de particules et d'attracteurs
	int NUM_PARTICLES = 80;  
	int NUM_ATTRACTORS = 6;
	PFont police;
	String[] dictionnaire; 
	String[] txt = {
		"le poème", 
		"est", 
		"est  la", 
		"est  la  somme",
		"de  l'ensemble",
		"infini",
		"de l'ensemble infini",
		"des  formes",
		"à  l'intérieur", 
		"à  l'intérieur  desquelles", 
		"il  se  sent", 
		"il  se  sent  le poème",
		"toujours", 
		"toujours  également", 
		"à  l'étroit"
	};
	// ===================
	// Variables globales
	// ===================
	int nbre = 0;
	// delai rectangle
	float  demarr = 0; 
	float delaiRect = 0.5f, delaiTxt = 20000;
	// flags
	boolean rectangle = false, texte = false, good = false;
	// ===================
	// Tableaux de variables
  // ===================
	Particle[] particle;
  Attractor[] attractor;
	// limites de la zone des attracteurs
  int lG, lD, lS, lIn;

  // ===================
  // Fonction(s) setup
  // ===================
  public void settings() {
	  // In Processing for Java, the size and the renderer must be set in settings(), not in
	  // setup().
	  size( 1024,768,  "processing.opengl.PGraphicsOpenGL");
  }
  public void setup() {
	  attractor=new Attractor[NUM_ATTRACTORS];
	  particle=new Particle[NUM_PARTICLES];
		// le dictionnaire
		// à utiliser à différents points
	  dictionnaire = loadStrings("dico.txt");
	  background(0);
		// police du texte
	  police = loadFont("ArialMT-24.vlw");
		// départ du minuteur
	  demarr = millis();
		// repartir de zéro
	  scatter();
  }
	// ===================
	// Fonction(s) draw 
	// ===================
  public void draw(){
  	// The translucent black rectangle every 20 frames fades the trails instead of clearing them.
  	fill(0,25);
		// de temps en temps nettoyer le fond
	  if(frameCount%20 == 0 ) {
	    noStroke(); 
	    rect(0,0,width,height);
	  }
		// toutes les 300 frames, replacer les attracteurs
	  if ( frameCount%300 == 0 ) {
	  	int i = 0;
	  	while ( i < attractor.length ) {
	  		// Each pass makes new vectors. Attractor keeps the references, so each one owns its
	  		// own loc, vit and acc.
	  		loca = new PVector(random(50,width-50), random(50,height-50), random(-1,1));
	  		velo = new PVector(random(-0.01f,0.03f), random(-0.015f,0.05f));
	  		axe = new PVector(random(-0.01f,0.02f), random(-0.02f,0.02f));
	  		attractor[i] = new Attractor(loca, velo, axe);
				i++;
	    }
    }
  	// dessiner les particules
  	// 'dynamiques' (2 : points)
  	// ===================
  	beginShape( POINTS );

        int g = 0;
        while ( g < particle.length) {
        	particle[g].step();
        	// good is set back to false for every particle before any other use.
        	good = false;

              // la couleur
		          if (parseInt(random(20)) == 1) {
			    	  stroke(0f,0f,0f, 2);    	
			    	  }  
		          else if 
		                  (parseInt(random(3)) != 1) 
			               {
				        stroke(255,250,250,8);
				      }else {    
					stroke(224,207,7,5);
			      } 
				// à la fin on dessine les particules...
      	vertex(particle[g].x, particle[g].y);
        particle[g].display();	

      g++;
    }
  endShape();
  // ===================
  // Nouvelles limites
  // ===================
  lG = parseInt(random(50,100));
  lD = parseInt(random(800,950)); 
  lS = parseInt(random(50,100)); 
  lIn = parseInt(random(650,700)); 
  
  if ( mousePressed)scatter();
  
   for ( int k = 0; k<attractor.length;k++) {
     attractor[k].limites();
     attractor[k].affiche();      
  }
}                           

// =================
// les fonctions
// =================

public void scatter(){
		// à l'initialisation repartir de zéro
	background(0);
	int i = 0;
	while ( i < attractor.length ) {
  	loca = new PVector(random(50,width-50), random(50,height-50), random(0));
  	velo = new PVector(random(-0.01f,0.03f), random(-0.015f,0.05f));
  	axe = new PVector(random(-0.01f,0.03f), random(-0.02f,0.02f));
    attractor[i] = new Attractor(loca, velo, axe);
    i++;
  } 
  for ( int j = 0; j<particle.length;j++) {
	   particle[j] = new Particle();
  }
}
	// ============================ 
  //ne pas oublier d'initialiser millis() ...
  public void timerRect(){
  	if ( millis() > demarr + delaiRect) {
	    rectangle = true;
	    demarr = millis();
	    rectangle = false;
    }
  }
	// ===============================
  // Attracteurs
	// ===============================
	class Attractor {
		PVector acc, vit, loc;
		float maxV;
		
  	Attractor(PVector loca, PVector velo, PVector axe) {
  		loc = loca;
  		vit = velo;
  		acc = axe;
  		// quelle vitesse
  		maxV = 4;
  	}
  	
  	public void affiche(){
  		
  		vit.add(acc);
  		vit.limit(maxV);
			// changer carrément de direction
			// si la vitesse limitée atteint la vitesse max
  		if ( vit.x == maxV || vit.y == maxV ) {
				// 2 chances sur 5 de changer
  			int r = parseInt(random(5));
  			// r is 0 to 4, so this is 2 chances in 5.
  			if (( r == 1 )||( r == 2)) {
  				vit.y = random(-0.15f,0.250f);
  				vit.x = random(-0.1f,0.3f);
  				acc.x = random(-0.001f,0.003f);
  				acc.y = random(-0.002f,0.002f);
  				
				}    
			}

			// en route
			loc.add(vit);
			fill(255,250,250,random(3,40));
			ellipse(loc.x+random(-.5f,.5f),loc.y+random(-.5f,.5f), 2, 2);
    }
		
    public void limites() {
    	float aux;
    	// >>
    	// limites ?
    	// >>
    	if ( this.loc.x >= lD ) {
      		aux = this.acc.x;
      		// True whenever vit.x is nonzero. Since acc.x is restored from aux straight after,
      		// only the velocity nudge lasts.
      		if( this.vit.x != this.vit.x*-1 ) {
        			this.vit.x= this.vit.x-0.1f;
        			this.acc.x = 0;
					}
      		this.acc.x = aux;
    	}
    	    
    	if ( this.loc.x <= lG ) {
      		aux = this.acc.x;
      		if( this.vit.x != this.vit.x*-1 ) {
        			this.vit.x= this.vit.x+0.1f;
        		  this.acc.x = 0;
      		}
      		this.acc.x=aux;
      		this.vit.y = this.vit.y + random(-0.5f,0.5f);
    	}
    	    
    	if ( this.loc.y >= lIn ) {
			  	// sur l'axe Y
      		aux = this.acc.y;
      		if( this.vit.y != this.vit.y*-1 ) {
        			this.vit.y=this.vit.y-0.1f;
        			this.acc.y = 0;
				}
      		this.acc.y = aux;
      		this.vit.x = this.vit.x + random(-0.5f, 0.5f);
    	}
    	    
    	if ( this.loc.y <= lS ) {
      		aux = this.acc.y;
      		if( this.vit.y != this.vit.y*-1 ) {
        			this.vit.y=this.vit.y+0.1f; 	  
        			this.acc.y =0;
				}
      		this.acc.y = aux;
      		this.vit.x = this.vit.x + random(-0.5f, 0.5f);
     	}
   		 // au centre exact de l'écran
    	if ( this.loc.x == width/2 && this.loc.y == height/2) {
    	   this.acc.x = this.acc.y - random(0.3f);
    	}
  	}
    public void bouge(){
        // et hop ! partez
        // newvitesse = vitesse+acceleration
	     this.vit.add(this.acc);
	     this.vit.limit(this.maxV);
    }
  }

	// =================================
	// Particules légères
	// =================================
  float damp = 0.00002f;
  float accel = 3000;
	String finale ="dans étoile il y a toi";
  class Particle {
    
    // position et vitesse
    float x,y;
    float vx,vy;
    
    Particle() {
	x = random(width);
      	y = random(height);
      	vx = random(-accel/2,accel/2);
      	vy = random(-accel/2,accel/2);  
    }
	
    public void step() {
      	// >>
      	// calcul des distances
      	// >>
      	float d;  
      	for (int i = 0;  i < attractor.length;  i++) {
					// d is the squared distance, so the pull falls off as 1/distance. With the
					// attractor 10 px away on x, d = 100 and vx gains 3000·10/100 = 300.
					d = sq(attractor[i].loc.x-x)+sq(attractor[i].loc.y-y);
			if (d > 0.10) {  
	  			vx = vx + (accel*(attractor[i].loc.x-x)/d);
	  			vy = vy + (accel*(attractor[i].loc.y-y)/d); 
			} else {
	    		// distance minimale pour éviter la division par presque zéro
	  			float dMin = 0.15f;
	  			// Below d = 0.10 the divisor is held at 0.15, so the pull stays finite when a
	  			// particle sits on an attractor.
	  			vx = vx+ (accel*(attractor[i].loc.x-x)/dMin);
	  			vy = vy+ (accel*(attractor[i].loc.y-y)/dMin);      
			}
      	}
      	x = x + vx;
      	y = y + vy;
      	// A particle that leaves the window jumps to the centre on that axis. This is the only way
      	// x or y lands exactly on width/2 or height/2.
      	if ((x > width) || (x < 0)) x = width/2;
      	if ((y > height) || (y < 0)) y = height/2;

      	// Only 0.00002 of the velocity carries into the next frame, so each move comes almost
      	// entirely from that frame's pull.
      	vx *= damp;
      	vy *= damp;      
    }
    
    public void display() { 
      textFont(police);
      textSize(10);

      // Integer halves, 512 and 384 at 1024×768. The line of text shows only for a particle reset
      // to the centre on both axes, or landing there exactly.
      if (x == width/2 && y == height/2) {  
	  		fill(252,250,230,15);
	  		text(txt[nbre], x-textWidth(txt[nbre])/2, y);
	  		// The guard keeps nbre within txt, and the reset below runs before txt[nbre] is read
	  		// again.
	  		if (frameCount%500 == 0 && nbre <= txt.length-1) nbre += 1;
				if ( nbre == txt.length) {
				// revenir au début
					nbre = 0;
					// scatter replaces every particle, including the one being drawn. draw's loop
					// keeps going over the same array length.
					scatter();
				}
			}else {
		
			// sinon la particule
    	    	float d = random(1,2);
    	    	noStroke();
			    	ellipse(x,y, d, d);
			    	fill(252,245,5,5);
			    	text("le poème",x,y);
			}
    }
		
	public void fixeFinale() {
	  // entree runs from 1 to length-2, so entree-1 below stays a valid index.
	  int entree = parseInt(random(1,dictionnaire.length-1));
	  // de manière à ce que cela colle avec le mot précédent
	  // ou disons : <majuscule> <verbe>...
	  String[] mots = split(dictionnaire[entree], '|');
	  // s'il n'y a pas une parenthèse c'est bien parti
	  if (  (mots[0].indexOf("(") == -1) ||
	    (mots[0].indexOf("(Nom)")== -1) ||
	    (mots[0].indexOf("(Adjectif Nom)")== -1) ||
	    (mots[0].indexOf("(Nom Verbe)")== -1) 
	    ) {
	    good = true;
	  }
	  // A line is taken only if it splits into exactly two fields on '|'.
	  if (( mots.length == 2) && (good == true)) {
	    finale = mots[0];
	  }	else{
		    // sinon prendre l'entrée précédente
		    String[] motsPrec = split(dictionnaire[entree-1], '|');
		    finale = motsPrec[0];
	  }		  
	}  
}
  
static public void main(String args[]) {
  PApplet.main(new String[] { 
     "--present", "--window-color=#666666", "--stop-color=#cccccc", "NOCTURNE" 
  });
}
}
