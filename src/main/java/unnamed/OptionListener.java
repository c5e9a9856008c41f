package unnamed;

/**
 * Given to an OptionMenu by its owner; choices reach the owner through the screen's navigator.
 */
public interface OptionListener {
}
