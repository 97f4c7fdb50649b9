package obbefen.game.surface;

import obbefen.game.MapNode;

/** The cup of a hole, at its place in the map's world. */
public class Hole extends MapNode {
}
