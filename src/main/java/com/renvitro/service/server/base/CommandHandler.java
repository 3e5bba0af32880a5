/*
 * Keeps a registry of command classes in one shared instance and turns an operation code plus
 * request bean into a command. For each lookup, every registered class is instantiated through its
 * no-argument constructor, given the code and bean through setCommand, and asked canExecute.
 */
package com.renvitro.service.server.base;

import android.util.Log;

import cn.norlatia.constants.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 命令处理管理器
 */
public class CommandHandler {

    /**
     * Created lazily by getInstance, which checks for null again inside the lock so only one
     * instance is built.
     */
    private static CommandHandler handler = null;

    private static final byte[] LOCKER = new byte[0];

    private List<Class<?>> commands;

    private CommandHandler() {

        commands = new ArrayList<Class<?>>();
    }

    public static CommandHandler getInstance() {
        if (handler == null) {
            synchronized (LOCKER) {
                if (handler == null) {
                    handler = new CommandHandler();
                }
            }
        }
        return handler;
    }

    /**
     * Ignores null, classes that do not implement ICommand, and classes already registered, so
     * each class appears at most once.
     */
    public void registCommand(Class<?> command) {
        if (null == command) {
            return;
        }
        if (!ICommand.class.isAssignableFrom(command)) {
            return;
        }
        if (commands.contains(command)) {
            return;
        } else {
            commands.add(command);
        }
    }

    public void removeCommand(Class<?> command) {
        commands.remove(command);
    }

    public void clearCommand() {
        commands.clear();
    }

    /**
     * Matching goes in registration order and the last match wins. With A and B both matching, B
     * is returned. Classes that fail to build or set up are skipped, and null is returned when
     * nothing matches.
     */
    public ICommand getCommand(int code, IRequsetBean requsetBean) {
        ICommand result = null;
        Iterator<Class<?>> it = commands.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            try {
                ICommand cmd = (ICommand) cls.newInstance();
                cmd.setCommand(code, requsetBean);
                if (cmd.canExecute()) {
                    result = cmd;
                }
            } catch (Exception e) {
                // 无法创建或设置的命令直接跳过
            }
        }
        return result;
    }

    /**
     * Runs every matching command, not just one, and returns the last result. With A and B both
     * matching, both execute and B's bean is returned. Failures are logged and the loop goes on.
     */
    public AbstractRspBean execute(int code, IRequsetBean requsetBean) {
        AbstractRspBean abstractRspBean = null;
        Iterator<Class<?>> it = commands.iterator();
        while (it.hasNext()) {
            Class<?> cls = it.next();
            try {
                ICommand cmd = (ICommand) cls.newInstance();
                cmd.setCommand(code, requsetBean);
                if (cmd.canExecute()) {
                    abstractRspBean = cmd.execute();
                }
            } catch (Exception e) {
                Log.i(Constants.TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        }
        return abstractRspBean;
    }
}
