/*
 * Holds the command string given at construction and returns it unchanged from getCommand, which
 * subclasses cannot override.
 */
package com.quamelio.media.ffmpegcmd.command;

public abstract class BaseCommand implements Command {
    private String command;

    public BaseCommand(String command) {
        this.command = command;
    }

    @Override
    public final String getCommand() {
        return command;
    }
}
