package com.syrerio.twg.libs;

/**
 * Interface for objects that want to be told when a <code>Command</code>
 * they sent has completed (replied to, failed or timed out).
 */
public interface CommandCompleteListener {

    /**
     * Called when the command is complete.
     *
     * @param cmd  the completed Command; its ReturnCode() tells the result.
     */
    public void CommandComplete(Command cmd);
}
