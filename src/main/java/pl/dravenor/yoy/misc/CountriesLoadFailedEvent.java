package pl.dravenor.yoy.misc;

/**
 * Sticky event: the country list failed to load, so the lists stop waiting for it.
 */
public class CountriesLoadFailedEvent extends HideProgressEvent {
}
