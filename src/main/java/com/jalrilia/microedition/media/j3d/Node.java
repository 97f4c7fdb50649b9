package com.jalrilia.microedition.media.j3d;

import com.jalrilia.microedition.vecmath.VectorMath;

/**
 * A thing placed in a world, at a position held as a VectorMath vector.
 */
public class Node {

    protected long[] position = VectorMath.create();

    public long[] getPosition() {
        return position;
    }

    public void setPosition(long[] position) {
        this.position = VectorMath.create(position[0], position[1], position[2]);
    }

}
