// Stand-in for Mojang's RenderPipeline (nothing is rendered by the stand-in host).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
