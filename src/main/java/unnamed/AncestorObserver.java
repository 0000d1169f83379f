/*
 * While the scene panel sits in a shown hierarchy, this object subscribes to the panel's own
 * broadcast key and to the shared selection key, and hooks the panel's active-item and mouse
 * listeners. Removal undoes each of those steps. Every broadcast update is handed to the panel as
 * its new selection.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Registers the panel's observers and listeners while it is shown and applies broadcast selections.
 */
final class AncestorObserver extends ComponentAdapter implements AncestorListener, Observer
{

  final ScenePanel owner;


  /*default*/ AncestorObserver(final ScenePanel scenePanel)
  {
    super();
    owner = scenePanel;
  }

  @Override
  public void ancestorAdded(final AncestorEvent ancestorevent)
  {
    // Clearing first means the panel starts with no selection until a broadcast arrives.
    owner.setSelection((Selection) null);
    owner.getBroadcaster().addObserver(owner.getKey(), this);
    owner.getBroadcaster().addObserver(Element3.SELECTION, this);
    ActiveItem.current().register(owner.activeListener);
    owner.getComponent().addMouseListener(owner.mouseListener);
  }

  @Override
  public void ancestorMoved(final AncestorEvent ancestorevent)
  {
  }

  @Override
  public void ancestorRemoved(final AncestorEvent ancestorevent)
  {
    // These removals mirror ancestorAdded step for step, so each add and remove cycle leaves the
    // registrations balanced.
    owner.getBroadcaster().removeObserver(owner.getKey(), this);
    owner.getBroadcaster().removeObserver(Element3.SELECTION, this);
    ActiveItem.current().unregister(owner.activeListener);
    owner.getComponent().removeMouseListener(owner.mouseListener);
  }

  @Override
  public void update(final Observable observable, final Object obj)
  {
    // The broadcast object is cast to Selection, so a payload of any other type throws
    // ClassCastException here.
    owner.setSelection((Selection) obj);
  }
}
