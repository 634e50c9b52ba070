/*
 * Holds one leaf's motion state and writes position, size, rotation terms and life into its
 * owner's 12-float slice of vertexData. LeafEmitter sets the fields at spawn and calls update with
 * elapsed time. update decays life first; on expiry it parks the slot and decrements liveCount
 * instead of moving the leaf.
 */
package com.tallevan.myflower.particle;

final class LeafParticle
{
	int					type;
	float				size;
	float				maxSize;
	float				opacity;
	float				posX;
	float				posY;
	float				originX;
	float				originY;
	float				velocityX;
	float				velocityY;
	float				angle;
	float				angularSpeed;
	float				rotation;
	float				rotationSpeed;
	float				phase;
	float				phaseSpeed;
	float				radiusX;
	float				radiusY;
	float				life;
	boolean				active;
	final LeafEmitter	owner;
	int					offset;
	
	LeafParticle(final LeafEmitter owner, final int offset)
	{
		this.owner = owner;
		this.offset = offset;
	}
	
	/**
	 * t 0 gives a, t 1 gives b, and t 0.5 gives the midpoint.
	 */
	private static float lerp(final float a, final float b, final float t)
	{
		return (b - a) * t + a;
	}
	
	final void deactivate()
	{
		this.active = false;
		this.owner.vertexData[this.offset] = -10000.0f;
		this.owner.vertexData[this.offset + 2] = 0;
	}
	
	final void update(final float delta)
	{
		// A life of 2..3 at 0.001 per unit lasts 2000 to 3000 units.
		this.life -= 0.001f * delta;
		if(this.life < 0)
		{
			this.deactivate();
			this.owner.liveCount--;
		}
		else
		{
			switch(this.type)
			{
				case 0:
				{
					// drift while circling around a moving origin
					this.originX += this.velocityX * delta;
					this.originY += this.velocityY * delta;
					this.phase += this.phaseSpeed * delta;
					this.posX = this.originX + this.radiusX * (float) Math.sin(this.phase);
					this.posY = this.originY + this.radiusY * (float) Math.cos(this.phase);
					break;
				}
				case 1:
				{
					// ease velocity toward a slow downward fall
					final float m = 0.0012f * delta;
					// With delta 16, m is 0.0192, so each frame closes about 2% of the gap to the
					// target velocity; type 2 uses 0.0008 for a slower ease.
					this.velocityX = lerp(this.velocityX, 0, m);
					this.velocityY = lerp(this.velocityY, -0.0002f, m);
					this.posX += this.velocityX * delta;
					this.posY += this.velocityY * delta;
					break;
				}
				case 2:
				{
					final float m = 0.0008f * delta;
					this.velocityX = lerp(this.velocityX, 0, m);
					this.velocityY = lerp(this.velocityY, -0.0002f, m);
					this.posX += this.velocityX * delta;
					this.posY += this.velocityY * delta;
					break;
				}
				default:
					break;
			}
			this.owner.vertexData[this.offset] = this.posX;
			this.owner.vertexData[this.offset + 1] = this.posY;
			// Growth stops once size reaches maxSize, so it can pass maxSize by at most one step.
			if(this.size < this.maxSize)
			{
				this.size += 0.0002f * delta;
			}
			this.rotation += this.rotationSpeed * delta;
			// Slot 2 is size times opacity times cos(rotation) and slot 3 is the unscaled size;
			// slots 8 and 9 carry the sine and cosine of the spin angle.
			this.owner.vertexData[this.offset + 2] = this.size * this.opacity * (float) Math.cos(this.rotation);
			this.owner.vertexData[this.offset + 3] = this.size;
			this.owner.vertexData[this.offset + 7] = this.life;
			this.angle += this.angularSpeed * delta;
			this.owner.vertexData[this.offset + 8] = (float) Math.sin(this.angle);
			this.owner.vertexData[this.offset + 9] = (float) Math.cos(this.angle);
		}
	}
}
