/*
 * Switches the icon nodes' attached animations between their two end states and owns the hide
 * button's GL program and texture. setVisible reads the host's icon node list and the launcherAnim
 * setting. It then either plays each animation toward the requested end or jumps it there at once.
 * isFinished reports whether the linked HideButtonState has reached frameIndex 1, and release
 * returns the program and texture to the engine's caches.
 */
package com.tallevan.myflower.particle;

import com.app.render.NodeAnim;
import com.app.render.RenderManager;
import com.app.render.SceneNode;
import com.renroza.GlProgram;
import com.renroza.Texture;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.SceneRenderer;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Holds the GL handles, vertex buffers and view size for the hide button. The handles are owned here
 * and freed by release().
 */
public final class HideButton {
    public SceneRenderer host;
    public RenderManager renderer = null;
    public HideButtonState state = null;
    public GlProgram program = null;
    public Texture texture = null;
    public ByteBuffer vertexBytes = null;
    public FloatBuffer vertexFloats = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int stride = 0;
    public int vertexCount = 0;

    public boolean active = false;
    public float[] rectParams = new float[4];
    public float[] frameParams = new float[4];
    public float[] color = new float[4];

    public HideButton(SceneRenderer host)
    {
        this.host = host;
        // The engine is captured once here, and release() frees the program and texture through
        // its shader and texture caches.
        this.renderer = this.host.engine;
    }

    public final void setVisible(boolean state)
    {
        ArrayList objects = host.sceneBuilder.iconNodes;
        boolean use_samples = AppConfig.getSettings().launcherAnim;

        if(objects.isEmpty())
            return;

        for(int scan = 0; scan < objects.size(); scan++)
        {
            SceneNode active_node = (SceneNode)objects.get(scan);

            // Null and hidden nodes are skipped and keep whatever animation state they had.
            if(active_node == null || !active_node.isVisible())
                continue;

            NodeAnim animation = active_node.getAttachment();

            if(animation == null)
                continue;

            // Animated path: only the direction changes, so the animation runs from its current
            // progress toward the requested end.
            if(use_samples)
            {
                if(state)
                {
                    animation.forward = true;
                }
                else
                {
                    animation.forward = false;
                }

                animation.playing = true;
                animation.update();
            }
            else
            {
                // Instant path: progress is pinned to the target end, 1.0 for state true and 0.0
                // for false. Playing is cleared and advance() runs once to apply it.
                if(state)
                {
                    animation.forward = true;
                    animation.progress = 1.0f;
                }
                else
                {
                    animation.forward = false;
                    animation.progress = 0.0f;
                }

                animation.playing = false;
                animation.advance();
            }
        }
    }

    public final boolean isFinished() {
        // No state counts as finished, so a button without one never holds up its caller.
        if (state == null || state.frameIndex == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final void release() {
        // Cleared first so nothing treats the button as live while its handles are being
        // freed.
        active = false;

        // Both handles are nulled after freeing, so a second release() finds nothing to free.
        if (program != null) {
            renderer.shaderCache.deleteProgram(program);
            program = null;
        }

        if (texture != null) {
            renderer.textureCache.releaseTexture(texture);
            texture = null;
        }
    }
}
