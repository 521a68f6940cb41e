package com.torrazo.unipaas.management.gui;

/**
 * checks a typed value against its picture: evaluate() says whether the picture takes it and gives the value as the
 * picture shows it
 */
public class ValidationDetails {
	private final String _oldValue;
	private final String _newValue;
	private final String _range;
	private final PIC _pic;
	private boolean _validationFailed;
	private String _dispValue;

	/**
	 * @param oldValue the value shown before the typing
	 * @param newValue the typed text
	 * @param range for logical values: the true and false text, comma separated; may be null
	 * @param pic null takes any text
	 */
	public ValidationDetails(String oldValue, String newValue, String range, PIC pic) {
		_oldValue = oldValue;
		_newValue = newValue;
		_range = range;
		_pic = pic;
	}

	public void evaluate() {
		DisplayConvertor convertor = DisplayConvertor.getInstance();
		String mgValue = _pic == null ? _newValue : convertor.disp2mg(_newValue, _range, _pic, 0);
		_validationFailed = mgValue == null;
		_dispValue = _validationFailed ? _oldValue : _pic == null ? _newValue : convertor.mg2disp(mgValue, _range,
				_pic, false, 0, false);
	}

	public boolean ValidationFailed() {
		return _validationFailed;
	}

	/**
	 * @return the typed value as the picture shows it; the old value when the picture rejects the typed text
	 */
	public String getDispValue() {
		return _dispValue;
	}
}
