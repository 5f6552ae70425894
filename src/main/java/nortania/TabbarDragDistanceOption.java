/*
 * Declares the tabbar.minDragDistance setting: how many pixels, 4 by default, the mouse must move
 * before it counts as a drag, changeable without restart.
 */
package nortania;

@ConfigOption(
	key = "tabbar.minDragDistance",
	def = 4,
	desc = "This value configures how many pixels the mouse needs to be moved to be considered as drag.",
	needsRestart = false)
class TabbarDragDistanceOption extends RangedIntSetting {
}
