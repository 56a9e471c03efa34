// Stand-in for Mojang's BufferBuilder (not available here): the memory a batch of vertices is built in.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    public BufferBuilder(int capacity) {}
}
