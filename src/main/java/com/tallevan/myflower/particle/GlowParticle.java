/*
 * Holds one glow particle's state and writes it into its owner's vertexData at a fixed offset,
 * where the emitter's batched upload reads it. GlowEmitter calls deactivate and update, and update
 * decrements the owner's liveCount when life drops below zero.
 */
package com.tallevan.myflower.particle;

import com.telrezo.tools.SphereSampler;

final class GlowParticle
{
	public static final int	PARTICLE_FLOWER			= 1;
	public static final int	PARTICLE_FLOWER_TINY	= 2;
	public static final int	PARTICLE_FLOWER_SMALL	= 3;
	int						type;
	float					size;
	float					velocityX;
	float					velocityY;
	float					red;
	float					green;
	float					blue;
	float					life;
	boolean					active;
	final GlowEmitter		owner;
	int						seed;
	int						offset;
	
	GlowParticle(final GlowEmitter owner, final int offset)
	{
		this.owner = owner;
		this.seed = 0;
		this.offset = offset;
	}
	
	final void deactivate()
	{
		this.active = false;
		// Parking x at -10000 and size at 0 changes the uploaded data; active alone tells the
		// emitter the slot is free.
		this.owner.vertexData[this.offset] = -10000.0f;
		this.owner.vertexData[this.offset + 2] = 0;
	}
	
	final void update(final float delta)
	{
		switch(this.type)
		{
			case PARTICLE_FLOWER_TINY:
			case PARTICLE_FLOWER_SMALL:
				this.owner.vertexData[this.offset] += this.velocityX * delta;
				this.owner.vertexData[this.offset + 1] += this.velocityY * delta;
				// Starting from life 1.0, a particle lasts about 1 / 0.0011 ≈ 909 time units.
				this.life -= delta * 0.0011f;
				if(this.life < 0)
				{
					this.deactivate();
					this.owner.liveCount--;
				}
				else
				{
					float mt = this.life;
					float msize = this.size;
					// occasional flash
					if(SphereSampler.passesLevel(this.seed++))
					{
						// The boost reaches only vertexData, so each flash lasts one update.
						mt *= 1.6f;
						msize *= 2.5f;
					}
					this.owner.vertexData[this.offset + 2] = msize;
					this.owner.vertexData[this.offset + 7] = mt;
				}
				return;
			default:
				// Size falls from 0.2 and is still about 0.11 when life runs out near 909 units.
				this.size -= 0.0001f * delta;
				this.owner.vertexData[this.offset + 2] = this.size;
				this.life -= delta * 0.0011f;
				this.owner.vertexData[this.offset + 7] = this.life;
				if(this.life < 0)
				{
					this.deactivate();
					this.owner.liveCount--;
				}
				break;
		}
	}
}
