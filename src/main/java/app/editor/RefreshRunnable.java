/*
 * Runnable that sends the initial design data by running the host's set script format.
 */
package app.editor;

public final class RefreshRunnable implements Runnable
{
    public final BaseEditorMediator host;

    public RefreshRunnable( BaseEditorMediator host ) { this.host = host; }

    @Override
    public final void run() { host.runScript( host.getSetScriptFormat() ); }
}
