/*
 * Supplies the command line text that FFmpegBox splits on spaces and executes.
 */
package com.quamelio.media.ffmpegcmd.command;

public interface Command {
    public String getCommand();
}
