#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// 0 draws the sprite as it is, 1 draws its shape in white.
uniform float u_flash;

void main() {
	vec4 color = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(mix(color.rgb, vec3(1.0), u_flash), color.a);
}
