package pl.dravenor.yoy.misc;

/**
 * Sticky event that stops the lists' loading indicators and enables pull to refresh again.
 */
public class HideProgressEvent {
}
