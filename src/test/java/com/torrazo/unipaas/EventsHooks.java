package com.torrazo.unipaas;

import com.torrazo.richclient.ClientManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * For a test that sets Events hooks: puts back after the test the hooks it found, those of the
 * runtime (ClientManager registers them when it is made).
 */
public class EventsHooks extends ExternalResource {
	private final Map<Field, Object> _found = new HashMap<Field, Object>();

	@Override
	protected void before() throws IllegalAccessException {
		ClientManager.getInstance();
		for (Field hook : Events.class.getFields())
			if (Modifier.isStatic(hook.getModifiers()) && !Modifier.isFinal(hook.getModifiers()))
				_found.put(hook, hook.get(null));
	}

	@Override
	protected void after() {
		try {
			for (Map.Entry<Field, Object> hook : _found.entrySet())
				hook.getKey().set(null, hook.getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
