/*
 * Lets an AssetManager load ShaderProgram assets synchronously on the rendering thread. Each
 * program is built from a pair of shader files found through the resolver.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Loads a shader program from an asset name without extension: the vertex shader is read from
 * name.vert and the fragment shader from name.frag.
 */
public class ShaderAssetLoader extends SynchronousAssetLoader<ShaderProgram, ShaderAssetLoader.ShaderParameter> {

	public ShaderAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public ShaderProgram load(AssetManager assetManager, String fileName, FileHandle file, ShaderParameter parameter) {
		// Both files are found by appending extensions to the asset name, so the name given to the
		// AssetManager carries none; the file argument goes unused.
		ShaderProgram shader = new ShaderProgram(resolve(fileName + ".vert"), resolve(fileName + ".frag"));
		if(!shader.isCompiled()) {
			// A failed compile throws with the shader log instead of returning an unusable
			// program.
			throw new GdxRuntimeException("Could not compile shader " + fileName + ": " + shader.getLog());
		}
		return shader;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ShaderParameter parameter) {
		// There are no dependencies, because both shader files are read directly rather than as
		// other assets.
		return null;
	}

	/**
	 * This type carries no options; it only fills the loader's parameter type.
	 */
	public static class ShaderParameter extends AssetLoaderParameters<ShaderProgram> {
	}
}
