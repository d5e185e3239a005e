package com.galsavio.android.uvp.player.core.dao;

import android.view.View;

/**
 * This interface is used for testing all Inline bound apis
 *
 */
public interface UVPInlineInterface {


	/**
	 * This method creates a new inline player instance below the given root view.
	 *
	 * @param playerId  player identifier
	 * @param newRoot ViewGroup that inlineplay put below it.
	 *
	 */

	public void createInstance(String playerId, View newRoot);

	/**
	 * This method resumes an inline player instance below the given root view.
	 *
	 * @param playerId  player identifier
	 * @param oldRoot   root view of the instance
	 */

	public void resumeInstance(String playerId, View oldRoot);

	/**
	 * This method resumes an inline player instance.
	 *
	 * @param playerId  player identifier
	 */
	public void resumeInstance(String playerId);

}
