/*
 * Empty interface: implementers need define no methods, so it sets no contract.
 */
package app.ui.callback;

public interface Callback {
}
