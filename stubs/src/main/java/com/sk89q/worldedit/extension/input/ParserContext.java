// Stand-in for WorldEdit's ParserContext (not available here).
package com.sk89q.worldedit.extension.input;

import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.world.World;

import org.jetbrains.annotations.Nullable;

/** What a parser may use: the extent edited, the world, the actor and parse options. */
public class ParserContext {
    @Nullable private Extent extent;
    @Nullable private World world;
    @Nullable private Actor actor;
    private boolean restricted = true;
    private boolean preferringWildcard;

    public ParserContext() {}

    public ParserContext(ParserContext other) {
        this.extent = other.extent;
        this.world = other.world;
        this.actor = other.actor;
        this.restricted = other.restricted;
        this.preferringWildcard = other.preferringWildcard;
    }

    public void setExtent(@Nullable Extent extent) { this.extent = extent; }

    public Extent requireExtent() throws InputParseException {
        if (extent == null) throw new InputParseException("No extent is known");
        return extent;
    }

    public void setWorld(@Nullable World world) { this.world = world; }

    @Nullable public Actor getActor() { return actor; }

    public void setActor(@Nullable Actor actor) { this.actor = actor; }

    /**
     * Nothing in this stub reads the restricted or wildcard flags back; WorldEdit's ParserContext
     * has getters for them.
     */
    public void setRestricted(boolean restricted) { this.restricted = restricted; }

    public void setPreferringWildcard(boolean preferringWildcard) { this.preferringWildcard = preferringWildcard; }
}
