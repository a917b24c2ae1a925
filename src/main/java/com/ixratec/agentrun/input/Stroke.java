package com.ixratec.agentrun.input;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

/**
 * Represents a stroke of a player made on an input device. This can be used for all
 * kinds of strokes, both mouse and touch gestures. A gesture can be the concatenation 
 * of several (logical) strokes. 
 * 
 * It is also possible to read position data from the stroke as well as to draw
 * the stroke to the screen.
 *
 */
public class Stroke {
	public static final String TAG = Stroke.class.getName();
	
	/** the maximum stroke width (in world coordinates / meters) **/
	private static final float MAX_STROKE_WIDTH = .2f;
	
	/** the position where the stroke is at its maximum width **/
	private static final float MAX_STROKE_WIDTH_POSITION = 0.8f;
	
	/** the max path length that can be stored **/
	private static final int MAX_PATH_LENGTH = 100;
	
	/** the minimum distance between two consecutive touch points (in world coordinates / meters) **/
	private static final float MIN_TOUCH_POINT_DELTA = 0.15f; 
	
	/** List of positions that make up the stroke **/
	private TouchPoint[] path = new TouchPoint[MAX_PATH_LENGTH]; 
	
	/** The maximum stroke length (in world coordinates / meters) **/
	private float maxStrokeLength = 7f;
	
	/** The current stroke length (in world coordinates / meters) **/
	private float strokeLength = 0f;
	
	/** the current path index the next point would be stored at **/
	private int currentPathIndex = 0;
	
	/** the current number of elements in the path **/
	private int pathLength = 0;
	
	/** the speed at which a stroke fades when touch is released **/
	private float fadeOutSpeed = 2f;
	
	/** indicates whether the stroke is active **/
	protected boolean active = false;
	
	/** indicates the alpha of the stroke **/
	protected float alpha = 1f;
	
	/** used internally to avoid GC problems **/
	private Vector2 tempVector2 = new Vector2();
	
	/** the actual mesh to be drawn **/
	private Mesh mesh; 
	
	/** the vertex data buffer of the mesh **/
	private float[] vertexData = new float[MAX_PATH_LENGTH * 20];
	
	/** the number of floats currently in the vertex buffer **/
	private int vertexCount = 0;
	
	/** translates the vertices to screen coordinates **/
	private Matrix4 matrix;
	
	private String worldViewKey = "u_worldView";
	private String alphaKey = "u_alpha";
	private String textureKey = "u_texture";
	
	/** the vertex shader used for the meshes **/
	String vertexShader = "attribute vec4 a_position;    \n" +
						  "attribute vec2 a_texCoord0;\n" +
						  "uniform mat4 u_worldView;\n" +
						  "uniform float u_alpha;\n" +
						  "varying vec4 v_color;" +
						  "varying vec2 v_texCoords;" +
	                      "void main()                  \n" +
	                      "{                            \n" +
	                      "   v_color = vec4(1, 1, 1, u_alpha); \n" +
	                      "   v_texCoords = a_texCoord0; \n" +
	                      "   gl_Position =  u_worldView * a_position;  \n"      +
	                      "}                            \n" ;
	
	/** the fragment shader used for the meshes **/
	String fragmentShader = "#ifdef GL_ES\n" +
							"precision mediump float;\n" +
							"#endif\n" +
							"varying vec4 v_color;\n" +
							"varying vec2 v_texCoords;\n" +
							"uniform sampler2D u_texture;\n" +							
	                        "void main()                                  \n" +
	                        "{                                            \n" +
	                        "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
	                        "}";
	
	/** the actual shader **/
	private ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
	
    /** reference to the main game **/
    protected StuntRun game;
	
    /** the texture region to be rendered **/
    TextureAtlas.AtlasRegion textureRegion;
    
	public Stroke(StuntRun game, TextureAtlas textureAtlas) {
		this.game = game;	
		
		textureRegion = textureAtlas.findRegion("stroke/stroke");
		
		// initialize the touch points
		for (int i = 0; i < MAX_PATH_LENGTH; i++) {
			path[i] = new TouchPoint();
		}
		    
	    // 395 vertices cover both sides of up to 100 points: each interior point emits an offset
	    // vertex and a center vertex on each pass.
	    mesh = new Mesh(false, 395, 0,  // non-static mesh with up to 395 vertices and no indices
	    		  new VertexAttribute(Usage.Position, 3, "a_position"),
	              new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	    
		matrix = new Matrix4();
		matrix.idt();
		// Maps pixel coordinates to normalized device coordinates, flipping y; for a 800 pixel
		// wide screen x is scaled by 2/800.
		matrix.scl(2f / Gdx.graphics.getWidth(), -2f / Gdx.graphics.getHeight(), 1f);
		matrix.translate(-Gdx.graphics.getWidth() * 0.5f, -Gdx.graphics.getHeight() * 0.5f, 0);
	}
	
    /**
     * Updates the mesh of the stroke to be rendered.
     */
    private void updateMesh() {
    	vertexCount = 0;
    	Vector2 lastPoint = null;
    	
    	// Walks the ring buffer from the oldest point to the newest, wrapping at MAX_PATH_LENGTH.
    	int index = getStrokeStartIndex();
    	
    	// iterate through all touch points
    	Vector2 touchPointPosition;
        for (int i = 0; i < pathLength; i++) {
        	touchPointPosition = path[index].getPosition();
        	
        	// If the last point is identical to the current just remove the last two vertices
        	if (touchPointPosition.equals(lastPoint) && i >= 2) {
        		// Ten floats are two vertices of five floats each (x, y, z, u, v); a repeated
        		// point would otherwise add a zero length segment.
        		vertexCount -= 10;
        	}
        	
        	if (i > 0 && i < pathLength - 1) {
            	// calculate the vector
            	tempVector2.set(touchPointPosition);        	
            	tempVector2.sub(lastPoint.x, lastPoint.y);        	
            	// Unit direction of the segment; rotated by (y, -x) below to get the perpendicular
            	// offset for the stroke edge.
            	tempVector2.nor();
        		
            	// scale according to the stroke width
            	tempVector2.scl(getStrokeWidthForPoint(path[index]));
            	
            	tempVector2.set(tempVector2.y, -tempVector2.x);
            	
            	// add to the touch point the make it positioned right
            	tempVector2.add(touchPointPosition);
            	
        		vertexData[vertexCount++] = tempVector2.x;
        		vertexData[vertexCount++] = tempVector2.y;
        		vertexData[vertexCount++] = 0;
        		
        		// set the u and v values
        		vertexData[vertexCount++] = textureRegion.getU();
        		vertexData[vertexCount++] = textureRegion.getV();
        	}

        	vertexData[vertexCount++] = touchPointPosition.x;
    		vertexData[vertexCount++] = touchPointPosition.y;
    		vertexData[vertexCount++] = 0;
    		
    		// set the u and v values
    		// U2 and V2 are used for the center vertices
    		if (i > 0 && i < pathLength - 1) {
        		vertexData[vertexCount++] = textureRegion.getU2();
        		vertexData[vertexCount++] = textureRegion.getV2();
    		} else {
        		vertexData[vertexCount++] = textureRegion.getU();
        		vertexData[vertexCount++] = textureRegion.getV();
    		}
    		
        	index++;
        	if (index >= MAX_PATH_LENGTH) {
        		index = 0;
        	}
        	
        	lastPoint = touchPointPosition;	        
        }
        
        // get the index for the last element of the stroke
        index--;
        if (index < 0) {
        	index = MAX_PATH_LENGTH - 1;
        }
        
        // add the vertices on the other side to make a complete stroke again
        for (int i = 0; i < pathLength; i++) {
        	touchPointPosition = path[index].getPosition();
        	
        	// Skips the newest point on the return pass because lastPoint already equals it, so
        	// the tip is not emitted twice.
        	if (!touchPointPosition.equals(lastPoint)) {
        		if (i > 0 && i < pathLength - 1) {
        			// calculate the vector
        			tempVector2.set(touchPointPosition);        	
        			tempVector2.sub(lastPoint.x, lastPoint.y);        	
        			tempVector2.nor();
        			
        			// scale according to the stroke width
        			tempVector2.scl(getStrokeWidthForPoint(path[index]));
        			
        			tempVector2.set(tempVector2.y, -tempVector2.x);
        			
        			// add to the touch point the make it positioned right
        			tempVector2.add(touchPointPosition);
        			
        			vertexData[vertexCount++] = tempVector2.x;
        			vertexData[vertexCount++] = tempVector2.y;
        			vertexData[vertexCount++] = 0;
        			
        			// set the u and v values
        			vertexData[vertexCount++] = textureRegion.getU();
        			vertexData[vertexCount++] = textureRegion.getV();
        		}
        		
        		vertexData[vertexCount++] = touchPointPosition.x;
        		vertexData[vertexCount++] = touchPointPosition.y;
        		vertexData[vertexCount++] = 0;
        		
        		// set the u and v values
        		// U2 and V2 are used for the center vertices
        		if (i > 0 && i < pathLength - 1) {
            		vertexData[vertexCount++] = textureRegion.getU2();
            		vertexData[vertexCount++] = textureRegion.getV2();
        		} else {
            		vertexData[vertexCount++] = textureRegion.getU();
            		vertexData[vertexCount++] = textureRegion.getV();
        		}
        	}
        	
        	index--;
        	if (index < 0) {
        		index = MAX_PATH_LENGTH - 1;
        	}
        	
        	lastPoint = touchPointPosition;	        
        }
          	
        // upload the vertices to the mesh
        mesh.setVertices(vertexData, 0, vertexCount);
    }
    
    /**
     * Returns the stroke width for the point.
     */
    private float getStrokeWidthForPoint(TouchPoint touchPoint) {
    	// Fraction of the total length reached at this point; zero before any movement avoids
    	// dividing by zero.
    	float percentageStrokeLength = (strokeLength > 0f) ? 1f / strokeLength * touchPoint.getStrokeLength() : 0;
    	
    	float widthFactor;
    	
    	// Width rises linearly to full at 80% of the length and falls to zero at the end; at 40%
    	// the factor is 0.5, at 90% it is 0.5.
    	if (percentageStrokeLength < MAX_STROKE_WIDTH_POSITION) {
    		widthFactor = percentageStrokeLength * (1f / MAX_STROKE_WIDTH_POSITION);
    	} else {
    		widthFactor = (1f - percentageStrokeLength) * (1f / (1f - MAX_STROKE_WIDTH_POSITION));
    	}
    	
        return MAX_STROKE_WIDTH * game.getConfiguration().getViewportScaleFactor() * widthFactor;		
	}
    
    /**
     * Adds a position to the stroke.
     */
	public void addPosition(float x, float y) {
	    float deltaLength = 0;
	    
	    // get the previous position from the last stroke
	    Vector2 lastTouchPosition = getPreviousPosition();

	    // increase the stroke length
	    if (pathLength > 0) {
		    // Measured from the last stored point, so sub-threshold moves accumulate distance
		    // until one crosses MIN_TOUCH_POINT_DELTA.
		    deltaLength = lastTouchPosition.dst(x, y);
		    strokeLength += deltaLength;
	    }
	    
	    // if the max stroke length is exceeded limit it
	    if (strokeLength < maxStrokeLength * game.getConfiguration().getViewportScaleFactor()) {
	    	// if the minimum touch point distance is only reached accept the point
	    	if (deltaLength >= MIN_TOUCH_POINT_DELTA || pathLength == 0) {
            	// The first point is counted twice: once for the committed point and once for the
            	// live point written at currentPathIndex below.
            	if (pathLength == 0) {
            		pathLength++;
            	}
            	
			    // add position to the stroke path
			    path[currentPathIndex].setPosition(x, y);
			    path[currentPathIndex].setStrokeLength(strokeLength);
			    
			    currentPathIndex++;
			    pathLength++;
			    pathLength  = Math.min(pathLength, MAX_PATH_LENGTH);
            } else {
    	    	// A rejected point must not lengthen the stroke, otherwise widths and the length
    	    	// cap drift.
    	    	strokeLength -= deltaLength;
            }
	    	
	    	if (currentPathIndex >= MAX_PATH_LENGTH) {
	    		currentPathIndex = 0;
	    	}
	    	
	    	// add one new entry to the path so we always 
	    	// can copy points into this touchPoint without
	    	// creating a new object
	    	path[currentPathIndex].setPosition(x, y);
	    	path[currentPathIndex].setStrokeLength(strokeLength);
			
			active = true;
			alpha = 1;
	    } else {
	    	// decrease the stroke length if the stroke is maxed out
	    	strokeLength -= deltaLength;
	    	
	    	// recalculate a new position
	    	if (active) {
			    tempVector2.set(x, y);
			    tempVector2.sub(lastTouchPosition);
			    // Clips the final segment so the total length lands exactly on the cap, scaled by
			    // the viewport factor.
			    tempVector2.limit(maxStrokeLength * game.getConfiguration().getViewportScaleFactor() - (strokeLength));
			    tempVector2.add(lastTouchPosition);
			    deltaLength = lastTouchPosition.dst(tempVector2.x, tempVector2.y);
			    
			    // increase the stroke length
			    strokeLength += deltaLength;
			    
		    	// add the limited position to the stroke
			    path[currentPathIndex].setPosition(tempVector2.x, tempVector2.y);
			    path[currentPathIndex].setStrokeLength(strokeLength);
			}
			
			// Once capped, the stroke goes inactive and starts fading even if the finger keeps
			// moving.
			active = false;
	    }
	    
	}
	
	public void reset() {		
		// Only counters are cleared; old touch points stay in the array and are overwritten as new
		// ones arrive.
		pathLength = 0;
		currentPathIndex = 0;
		strokeLength = 0;
	}
	
	/**
	 * Returns the current position of the stroke.
	 * 
	 * @return the current stroke position
	 */
	public Vector2 getCurrentPosition() {
		if (currentPathIndex > -1 && 
				path.length > currentPathIndex) {
			return path[currentPathIndex].getPosition();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the position before the current position of the stroke.
	 * 
	 * @return the previous position
	 */
	public Vector2 getPreviousPosition() {
		// currently we have less then 2 entries, return current
		if (pathLength <= 1) {
			return getCurrentPosition();
		}		
		
		// if the index is more then 0 return the index before the current index
		if (currentPathIndex > 0) {
			return path[currentPathIndex - 1].getPosition();
		} 
		
		// return the last position if we are most to the beginning of the array
		return path[MAX_PATH_LENGTH - 1].getPosition();
	}
	
	/**
	 * Returns the position before the previous position in the position path 
	 * of the stroke.
	 * 
	 * @return the position before the previous position
	 */
	public Vector2 getPrePreviousPosition() {
		if (pathLength <= 2) {
			return getPreviousPosition();
		}
		
		// if the index is more then 1 return the index 2 before the current index
		if (currentPathIndex > 1) {
			return path[currentPathIndex - 2].getPosition();
		} else if (currentPathIndex == 1){
			// Wraps around the ring buffer: with current index 1, two back is the last array slot.
			return path[MAX_PATH_LENGTH - 1].getPosition();
		}
		
		// return the last position if we are most to the beginning of the array
		return path[MAX_PATH_LENGTH - 2].getPosition();	
	}
	
	public void update() {
		if (!active) {
			// Fades at two alpha units per second, so a released stroke disappears in about half a
			// second.
			alpha -= fadeOutSpeed * Gdx.graphics.getRawDeltaTime();
		}
		
		// The mesh is rebuilt only while visible, so fully faded strokes cost nothing per frame.
		if (alpha > 0) {
			// update the mesh
			updateMesh();
		}
	}
	
	public void draw() {
		if (alpha > 0) {
			// enable alpha blending
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			
			// bind the texture
			textureRegion.getTexture().bind(0);
			
			shader.begin();
			// Uses the game camera's combined matrix, so vertices are in world coordinates rather
			// than through the pixel matrix built in the constructor.
			shader.setUniformMatrix(worldViewKey, game.getCamera().combined);
			shader.setUniformf(alphaKey, alpha);
			shader.setUniformi(textureKey, 0);
			mesh.render(shader, GL20.GL_TRIANGLE_STRIP);
			shader.end();
			
			// disable alpha blending
			Gdx.gl20.glDisable(GL20.GL_BLEND);
		}
	}
	
	/**
	 * Get the stroke index to start iterating through the path array.
	 * 
	 * @return the stroke start index
	 */
	private int getStrokeStartIndex() {
    	// The live point at currentPathIndex is the newest entry, so the oldest lies pathLength -
    	// 1 slots before it, wrapped into range.
    	int index = currentPathIndex - (pathLength - 1);
    	if (index < 0) {
    		index += MAX_PATH_LENGTH;
    	}
    	
    	return index;
	}
	
	/**
	 * Set this stroke inactive.
	 */
	public void setInactive() {
		active = false;
	}
	
	/**
	 * Indicates whether this stroke is active.
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Get the stroke length.
	 * 
	 * @return the stroke length
	 */
	private float getStrokeLength() {
		// determine the stroke length
    	int index = getStrokeStartIndex();
    	Vector2 lastVector = null;
    	float length = 0f;
        for (int i = 0; i < pathLength; i++) {
        	if (lastVector != null) {
        		length += lastVector.dst(path[index].getPosition());
        	}
        	
        	lastVector = path[index].getPosition();
    		
        	index++;
        	if (index >= MAX_PATH_LENGTH) {
        		index = 0;
        	}
        }
        
        return length;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
