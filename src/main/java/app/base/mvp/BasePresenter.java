package app.base.mvp;

/**
 * The part of a screen that a fragment or activity holds as its presenter (its view delegate).
 */
public interface BasePresenter {
}
