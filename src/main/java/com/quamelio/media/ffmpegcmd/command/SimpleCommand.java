/*
 * Wraps a complete command string as a Command without changing it; Params is a public name and
 * value pair.
 */
package com.quamelio.media.ffmpegcmd.command;

public final class SimpleCommand extends BaseCommand {
    public static final class Params {
        public String name;
        public String value;
    }


    public SimpleCommand(String command) {
        super(command);
    }


}
