/*
 * A single callback that hands an IPlayer to whatever shows the video.
 */
package rn.pajk.com.videomodules.advideomodule.player;

/**
 * Where the video shows: binds its surface to the player.
 */
public interface IDisplay {

    void bindPlayer(IPlayer player);
}
