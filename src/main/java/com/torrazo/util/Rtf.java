package com.torrazo.util;

import android.util.SparseArray;

import com.magic.java.elemnts.DotNetToJavaStringHelper;

import java.util.Hashtable;
import java.util.Stack;

/**
 * RTF to TXT convertor
 */
public class Rtf
{
	/**
	 * One stack entry per open '{', holding the destination and internal state to restore at the
	 * matching '}'.
	 */
	private class StackSave
	{
		public RDS	rds;
		public RIS	ris;
	}

	// specifies the first word that appears at every rtf
	private final static String											RTF_PREFIX						= "{\\rtf";
	private final static String											CHAR_PAR						= "par";

	private final Hashtable<Integer, Integer>							_charsetTable					= new Hashtable<Integer, Integer>();
	private final Hashtable<Integer, Integer>							_codePageTable					= new Hashtable<Integer, Integer>();
	// font number of the last \f keyword
	private int															_fontNum		= 0;
	private Stack																_stack				= new Stack();																			// stack

	private int															_index;
	private long														_group			= 0;													// depth of open groups
	private long														_cbBin			= 0;													// binary bytes left to read
	private long														_lParam			= 0;													// parameter of the last keyword
	private boolean														_outputOnce		= false;

	private boolean														_skipDestIfUnk	= false;
	private boolean														_processCrlfSpecial	= false;
	private RDS															_destState		= RDS.NORM;
	private RIS															_internalState	= RIS.NORM;
	/**
	 * Indexed by IPROP values, so the entry order must follow IPROP numbering. The table has 30
	 * entries, so only IPROP values 0 to 29 may appear in rgsymRtf.
	 */
	private static final PROP[]								rgprop			= { new PROP(ACTN.BYTE, PROPTYPE.CHP),
			new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),
			new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP),
			new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.BYTE, PROPTYPE.CHP), new PROP(ACTN.WORD, PROPTYPE.PAP),
			new PROP(ACTN.WORD, PROPTYPE.PAP), new PROP(ACTN.WORD, PROPTYPE.PAP), new PROP(ACTN.WORD, PROPTYPE.SEP),
			new PROP(ACTN.WORD, PROPTYPE.SEP), new PROP(ACTN.WORD, PROPTYPE.SEP), new PROP(ACTN.WORD, PROPTYPE.DOP),
			new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP),
			new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP), new PROP(ACTN.WORD, PROPTYPE.DOP),
			new PROP(ACTN.BYTE, PROPTYPE.SEP), new PROP(ACTN.BYTE, PROPTYPE.SEP), new PROP(ACTN.BYTE, PROPTYPE.DOP),
			new PROP(ACTN.BYTE, PROPTYPE.DOP), new PROP(ACTN.BYTE, PROPTYPE.PAP), new PROP(ACTN.SPEC, PROPTYPE.PAP),
			new PROP(ACTN.SPEC, PROPTYPE.CHP), new PROP(ACTN.SPEC, PROPTYPE.SEP) };
	/**
	 * Looked up by linear search with an ordinal, case-sensitive compare; the first matching entry
	 * wins.
	 */
	private static final SYMBOL[]								rgsymRtf		= {
			// keyword, kwd, idxInRgprop
			new SYMBOL("b", KWD.PROP, IPROP.BOLD),
			new SYMBOL("ul", KWD.PROP, IPROP.UNDERLINE), new SYMBOL("i", KWD.PROP, IPROP.ITALIC),
			new SYMBOL("li", KWD.PROP, IPROP.LEFT_IND), new SYMBOL("ri", KWD.PROP, IPROP.RIGHT_IND),
			new SYMBOL("fi", KWD.PROP, IPROP.FIRST_IND), new SYMBOL("cols", KWD.PROP, IPROP.COLS),
			new SYMBOL("sbknone", KWD.PROP, IPROP.SBK), new SYMBOL("sbkcol", KWD.PROP, IPROP.SBK),
			new SYMBOL("sbkeven", KWD.PROP, IPROP.SBK), new SYMBOL("sbkodd", KWD.PROP, IPROP.SBK),
			new SYMBOL("sbkpage", KWD.PROP, IPROP.SBK), new SYMBOL("pgnx", KWD.PROP, IPROP.PGN_X),
			new SYMBOL("pgny", KWD.PROP, IPROP.PGN_Y), new SYMBOL("pgndec", KWD.PROP, IPROP.PGN_FORMAT),
			new SYMBOL("pgnucrm", KWD.PROP, IPROP.PGN_FORMAT), new SYMBOL("pgnlcrm", KWD.PROP, IPROP.PGN_FORMAT),
			new SYMBOL("pgnucltr", KWD.PROP, IPROP.PGN_FORMAT), new SYMBOL("pgnlcltr", KWD.PROP, IPROP.PGN_FORMAT),
			new SYMBOL("qc", KWD.PROP, IPROP.JUST), new SYMBOL("ql", KWD.PROP, IPROP.JUST),
			new SYMBOL("qr", KWD.PROP, IPROP.JUST), new SYMBOL("qj", KWD.PROP, IPROP.JUST),
			new SYMBOL("paperw", KWD.PROP, IPROP.XA_PAGE), new SYMBOL("paperh", KWD.PROP, IPROP.YA_PAGE),
			new SYMBOL("margl", KWD.PROP, IPROP.XA_LEFT), new SYMBOL("margr", KWD.PROP, IPROP.XA_RIGHT),
			new SYMBOL("margt", KWD.PROP, IPROP.YA_TOP), new SYMBOL("margb", KWD.PROP, IPROP.YA_BOTTOM),
			new SYMBOL("pgnstart", KWD.PROP, IPROP.PGN_START), new SYMBOL("facingp", KWD.PROP, IPROP.FACING_P),
			new SYMBOL("landscape", KWD.PROP, IPROP.LANDSCAPE), new SYMBOL("par", KWD.CHAR, RtfChar.LF),
			new SYMBOL("\n", KWD.CHAR, RtfChar.LF), new SYMBOL("\r", KWD.CHAR, RtfChar.LF),
			new SYMBOL("tab", KWD.CHAR, RtfChar.TAB), new SYMBOL("ldblquote", KWD.CHAR, '"'),
			new SYMBOL("rdblquote", KWD.CHAR, '"'), new SYMBOL("lquote", KWD.CHAR, '\''),
			new SYMBOL("rquote", KWD.CHAR, '\''), new SYMBOL("bullet", KWD.CHAR, RtfChar.BULLET),
			new SYMBOL("endash", KWD.CHAR, '-'),
			new SYMBOL("emdash", KWD.CHAR, '-'),
			new SYMBOL("~", KWD.CHAR, RtfChar.TILDA), new SYMBOL("-", KWD.CHAR, RtfChar.DASH),
			new SYMBOL("{", KWD.CHAR, '{'), new SYMBOL("}", KWD.CHAR, '}'), new SYMBOL("\\", KWD.CHAR, '\\'),
			new SYMBOL("bin", KWD.SPEC, IPFN.BIN), new SYMBOL("*", KWD.SPEC, IPFN.SKIP_DEST),
			new SYMBOL("'", KWD.SPEC, IPFN.HEX), new SYMBOL("f", KWD.SPEC, IPFN.FONT),
			new SYMBOL("fcharset", KWD.SPEC, IPFN.CHARSET), new SYMBOL("u", KWD.SPEC, IPFN.UNICODE),
			new SYMBOL("author", KWD.DEST, IDEST.SKIP), new SYMBOL("buptim", KWD.DEST, IDEST.SKIP),
			new SYMBOL("colortbl", KWD.DEST, IDEST.SKIP), new SYMBOL("comment", KWD.DEST, IDEST.SKIP),
			new SYMBOL("creatim", KWD.DEST, IDEST.SKIP), new SYMBOL("doccomm", KWD.DEST, IDEST.SKIP),
			new SYMBOL("fonttbl", KWD.DEST, IDEST.SKIP), new SYMBOL("footer", KWD.DEST, IDEST.SKIP),
			new SYMBOL("footerf", KWD.DEST, IDEST.SKIP), new SYMBOL("footerl", KWD.DEST, IDEST.SKIP),
			new SYMBOL("footerr", KWD.DEST, IDEST.SKIP), new SYMBOL("footnote", KWD.DEST, IDEST.SKIP),
			new SYMBOL("ftncn", KWD.DEST, IDEST.SKIP), new SYMBOL("ftnsep", KWD.DEST, IDEST.SKIP),
			new SYMBOL("ftnsepc", KWD.DEST, IDEST.SKIP), new SYMBOL("header", KWD.DEST, IDEST.SKIP),
			new SYMBOL("headerf", KWD.DEST, IDEST.SKIP), new SYMBOL("headerl", KWD.DEST, IDEST.SKIP),
			new SYMBOL("headerr", KWD.DEST, IDEST.SKIP), new SYMBOL("info", KWD.DEST, IDEST.SKIP),
			new SYMBOL("keywords", KWD.DEST, IDEST.SKIP), new SYMBOL("operator", KWD.DEST, IDEST.SKIP),
			new SYMBOL("pict", KWD.DEST, IDEST.SKIP), new SYMBOL("printim", KWD.DEST, IDEST.SKIP),
			new SYMBOL("private1", KWD.DEST, IDEST.SKIP), new SYMBOL("revtim", KWD.DEST, IDEST.SKIP),
			new SYMBOL("rxe", KWD.DEST, IDEST.SKIP), new SYMBOL("stylesheet", KWD.DEST, IDEST.SKIP),
			new SYMBOL("subject", KWD.DEST, IDEST.SKIP), new SYMBOL("tc", KWD.DEST, IDEST.SKIP),
			new SYMBOL("title", KWD.DEST, IDEST.SKIP), new SYMBOL("txe", KWD.DEST, IDEST.SKIP),
			new SYMBOL("xe", KWD.DEST, IDEST.SKIP) };

	/**
	 * The prefix check is case sensitive and requires "{\rtf" at position 0, with no leading
	 * whitespace.
	 */
	public static boolean isRtf(String strBufr)
	{
		boolean ret = false;

		// check if file starts with rtf
		if (strBufr != null && strBufr.startsWith(RTF_PREFIX))
			ret = true;
		return ret;
	}

	public final ErrorRtf toTxt(String rtfTxt, StringBuilder outputTxt)
	{
		ErrorRtf ret = ErrorRtf.OK;
		long b = 0;
		long cNibble = 2; // number of nibbles until full char
		boolean shouldSkipParseChar = false;
		char chBlob = 0;
		long blobStrLen = 0;
		// _outputOnce, _processCrlfSpecial, _destState, _group, _stack, _internalState and
		// _skipDestIfUnk are reset per call.
		_outputOnce = false;
		_processCrlfSpecial = false;
		_group = 0;
		_stack.clear();
		_internalState = RIS.NORM;
		_skipDestIfUnk = false;

		// Null, empty or non-RTF input returns OK and leaves outputTxt untouched.
		blobStrLen = (rtfTxt != null) ? rtfTxt.length() : 0;
		_destState = RDS.NORM;

		// only a non empty rtf text is converted
		if (rtfTxt == null || blobStrLen == 0 || !isRtf(rtfTxt))
			return ErrorRtf.OK;

		// Parse the data.
		for (_index = 0; _index < blobStrLen;)
		{
			// _index is a field because ParseKeyword advances it past the keyword and its
			// parameter.
			chBlob = rtfTxt.charAt(_index);
			_index++;
			if (_group < 0)
			{
				return ErrorRtf.STACK_UNDERFLOW;
			}
			// Binary data bypasses the brace and backslash handling, so a '{', '}' or '\\' inside
			// \bin data neither opens a group nor starts a keyword.
			if (_internalState == RIS.BIN) // if we're parsing binary data, handle it directly
			{
				ret = ParseChar(chBlob, outputTxt);
				if (ret != ErrorRtf.OK)
					return ret;

			}
			else
			{
				switch (chBlob)
				{
				case '{':
					ret = PushState();
					if (ret != ErrorRtf.OK)
						return ret;
					break;
				case '}':
					ret = PopState();
					if (ret != ErrorRtf.OK)
						return ret;
					break;
				case '\\':
					if (_internalState == RIS.UNICODE && _index < blobStrLen && rtfTxt.charAt(_index) == '\'')
					{
						ret = ParseChar((char) _lParam, outputTxt);
						if (ret != ErrorRtf.OK)
							return ret;
						_internalState = RIS.NORM;
						shouldSkipParseChar = true;
					}
					ret = ParseKeyword(rtfTxt, outputTxt);
					if (ret != ErrorRtf.OK)
						return ret;

					break;
				case '\r':
				case '\n':
				default:
					// switch on internal state, when normal and processing text
					// it's handled below the normal way
					if (_internalState == RIS.NORM)
					{
						ret = ParseChar(chBlob, outputTxt);
						if (ret != ErrorRtf.OK)
							return ret;
					}
					else if (_internalState == RIS.UNICODE)
					{ // if we're parsing uncode data, handle it directly
						ret = ParseChar((char) _lParam, outputTxt);
						if (ret != ErrorRtf.OK)
							return ret;
						_internalState = RIS.NORM;
					}
					else if (_internalState == RIS.HEX)
					{// if we're parsing hex data, handle it directly
						// Two hex digits build one byte, high nibble first. For \'e9, b becomes
						// 14, then 14 << 4 = 224, plus 9 = 233. The byte is emitted as char 233 as
						// is, without going through a code page.
						b = b << 4;
						if (Character.isDigit(chBlob))
						{
							b += (long) (chBlob - '0');
						}
						else if (Character.isLowerCase(chBlob))
						{
							if (chBlob < 'a' || chBlob > 'f')
							{
								return ErrorRtf.INVALID_HEX;
							}
							b += (long) ((chBlob + 10) - 'a');
						}
						else
						{
							// Any character that is neither a digit nor lowercase lands here, so a
							// space or punctuation inside a hex pair is rejected as INVALID_HEX
							// too.
							if (chBlob < 'A' || chBlob > 'F')
							{
								return ErrorRtf.INVALID_HEX;
							}
							b += (long) ((chBlob + 10) - 'A');
						}
						cNibble--;
						if (cNibble == 0)
						{
							if (!shouldSkipParseChar)
							{
								ret = ParseChar((char) b, outputTxt);
								if (ret != ErrorRtf.OK)
									return ret;
							}
							cNibble = 2; // Reset number of nibbles until full char
							b = 0;
							shouldSkipParseChar = false;
							_internalState = RIS.NORM;
						}

					}
					else
						return ErrorRtf.ASSERTION;

					break;
				}

			}

		}
		if (_group < 0)
		{
			return ErrorRtf.STACK_UNDERFLOW;
		}
		if (_group > 0)
		{
			return ErrorRtf.UNMATCHED_BRACE;
		}

		// removes a trailing CR LF CR or LF CR CR sequence (if exists)
		int currPos = outputTxt.length();

		// Drops one trailing CR LF CR or LF CR CR triple, e.g. "abc\r\n\r" becomes "abc". A longer
		// run of line breaks loses only its last three characters.
		if ((currPos >= 3)
				&& (((outputTxt.charAt(currPos - 3) == (char) RtfChar.CR.getValue())
						&& (outputTxt.charAt(currPos - 2) == (char) RtfChar.LF.getValue()) && (outputTxt.charAt(currPos - 1) == (char) RtfChar.CR.getValue()))
				|| ((outputTxt.charAt(currPos - 3) == (char) RtfChar.LF.getValue()) && (outputTxt.charAt(currPos - 2) == (char) RtfChar.CR.getValue()) && (outputTxt
						.charAt(currPos - 1) == (char) RtfChar.CR.getValue()))))
		{
			outputTxt.delete(currPos - 3, currPos);
		}

		return ret;
	}

	/*
	 * ===========================================================================
	 * === ParseChar() Handles a character. Applies it to the previously-set
	 * destination. ===========================================================================
	 * ===
	 */
	private ErrorRtf ParseChar(char chBlob, StringBuilder outputTxt)
	{
		ErrorRtf ret = ErrorRtf.OK;

		// The binary state ends on the character that brings the count to zero, e.g. \bin3 takes
		// exactly the next three characters. Those characters still reach the output when the
		// destination is normal.
		if (_internalState == RIS.BIN && (--_cbBin <= 0))
		{
			_internalState = RIS.NORM;
		}

		// Only the normal destination prints; SKIP and any other destination state drop the
		// character.
		if (_destState == RDS.SKIP)
			return ret;

		else if (_destState == RDS.NORM)
			ret = PrintChar(chBlob, outputTxt);
		return ret;
	}

	/*
	 * ===========================================================================
	 * === PrintChar() Prints a character to the output file. ===========================
	 * ===========================================================================
	 */
	private ErrorRtf PrintChar(char ch, StringBuilder outputTxt)
	{
		// Characters below space are dropped except CR and LF, so TAB (9) from \tab is not
		// appended. BULLET (149), TILDA (160) and DASH (173) are appended.
		if (ch >= ' ' || ch == (char) RtfChar.CR.getValue() || ch == (char) RtfChar.LF.getValue())
		{
			// the middle dot (183) is not copied
			if (ch != 183)
			{
				outputTxt.append(ch);
			}
		}
		// Only characters at or above space mark output; CR and LF alone do not.
		if (ch >= ' ')
		{
			_outputOnce = true;
		}

		return ErrorRtf.OK;
	}

	// saves current distanation state and updates it to new desatination
	private ErrorRtf PushState()
	{
		// The group inherits the current destination. Only the internal state is reset, so a
		// pending hex or Unicode state does not carry into the group.
		StackSave saveNew = new StackSave();

		// save current destination into stack
		saveNew.rds = RDS.getObj(_destState);

		// reset internal state to normal and save it in the stack
		saveNew.ris = RIS.getObj(_internalState);
		_internalState = RIS.NORM;

		_stack.push(saveNew);
		_group++;

		return ErrorRtf.OK;
	}

	// resets states to previous distanation state
	private ErrorRtf PopState()
	{
		ErrorRtf ret = ErrorRtf.OK;
		StackSave savedPop;

		// pop the stack
		savedPop = _stack.isEmpty() ? null : (StackSave) _stack.pop();

		// An unmatched '}' returns STACK_UNDERFLOW without touching _group; PushState and PopState
		// always change _group and the stack together.
		if (savedPop != null)
		{
			// update states
			_destState = RDS.getObj(savedPop.rds);
			_internalState = RIS.getObj(savedPop.ris);

			_group--;
		}
		else
			ret = ErrorRtf.STACK_UNDERFLOW;

		return ret;
	}

	private ErrorRtf ParseKeyword(String rtfTxt, StringBuilder outputTxt)
	{
		ErrorRtf ret = ErrorRtf.OK;

		char	ch			= 0;
		boolean	fNeg		= false;
		String	szParameter	= "";
		String	szKeyword	= "";

		ch = nextChar(rtfTxt);

		if (ch == 0)
			ret = ErrorRtf.END_OF_FILE;

		else if (!Character.isLetter(ch)) // a control symbols (i.e. \~)
		{
			szKeyword = szKeyword + String.valueOf(ch);
			ret = TranslateKeyword(szKeyword, outputTxt);
		}
		else
		{
			// read and store encountered word in the buffer
			while (Character.isLetter(ch))
			{
				szKeyword = szKeyword + String.valueOf(ch);
				ch = nextChar(rtfTxt);
			}

			if (ch == '-')
			{
				fNeg = true;
				ch = nextChar(rtfTxt);
				if (ch == 0)
					return ErrorRtf.END_OF_FILE;
			}

			// A keyword without digits leaves _lParam at the value from the previous keyword that
			// had one. After the optional parameter, a single space delimiter is consumed; any
			// other terminator is stepped back over so the main loop handles it.
			if (Character.isDigit(ch))
			{
				while (Character.isDigit(ch))
				{
					szParameter = szParameter + String.valueOf(ch);
					ch = nextChar(rtfTxt);
				}

				_lParam = Long.parseLong(szParameter);

				if (fNeg)
					_lParam = -_lParam;
			}

			// space is considered a keyword delimiter and is discarded
			if (ch != ' ')
				--_index;

			// \par followed by CR LF
			if ((DotNetToJavaStringHelper.CompareOrdinal(szKeyword, CHAR_PAR) == 0) && _index + 1 < rtfTxt.length() && rtfTxt.charAt(_index) == ((char) RtfChar.CR.getValue()) && (rtfTxt.charAt(_index + 1) == ((char) RtfChar.LF.getValue())))
			{
				// The CR LF after this \par then reaches ParseChar as plain text and supplies the
				// line break, so \par itself is not translated below.
				_processCrlfSpecial = true;
			}

			if (!_processCrlfSpecial)
				ret = TranslateKeyword(szKeyword, outputTxt);
			else
				_processCrlfSpecial = false; // only this \par is left to the CR LF after it

		}

		return ret;
	}

	// returns the character at _index, or 0 past the end, and advances _index
	private char nextChar(String rtfTxt)
	{
		char ch = (_index < rtfTxt.length()) ? rtfTxt.charAt(_index) : 0;
		_index++;
		return ch;
	}

	private ErrorRtf TranslateKeyword(String szKeyword, StringBuilder outputTxt)
	{
		ErrorRtf ret = ErrorRtf.OK;
		int isym;

		// search of keyword in symbol table
		for (isym = 0; isym < rgsymRtf.length; isym++)
		{
			// found match
			if (DotNetToJavaStringHelper.CompareOrdinal(szKeyword, rgsymRtf[isym].szKeyword) == 0)
				break;
		}

		// if didn't find match - skip destination
		if (isym == rgsymRtf.length)
		{
			// Only the keyword right after \* can turn an unknown word into a skipped destination.
			// Any other unknown keyword is ignored, and its group's text is still printed.
			if (_skipDestIfUnk) // if this is a new destination
				_destState = RDS.SKIP; // then skip this destination
			_skipDestIfUnk = false;
		}

		else
		{
			// Stays BAD_TABLE only when the symbol's kwd matches none of the four kinds below.
			ret = ErrorRtf.BAD_TABLE; // if found keyword it should be of the required types
			// The flag is cleared before dispatch so that \* itself, handled below as a SPEC
			// keyword, can set it again for the keyword that follows it.
			_skipDestIfUnk = false;

			// found, call valid-action routine based on type of symbol
			if (rgsymRtf[isym].kwd == KWD.PROP)
				ret = validateProp((IPROP) rgsymRtf[isym].idxInRgprop);

			else if (rgsymRtf[isym].kwd == KWD.CHAR)
			{
				// the value is either an RtfChar or a plain character
				Object value = rgsymRtf[isym].idxInRgprop;
				char ch = (value instanceof RtfChar) ? (char) ((RtfChar) value).getValue() : (Character) value;
				ret = ParseChar(ch, outputTxt);
			}

			else if (rgsymRtf[isym].kwd == KWD.DEST)
				ret = changeDestState();

			else if (rgsymRtf[isym].kwd == KWD.SPEC)
				ret = ParseSpecialKeyword((IPFN) rgsymRtf[isym].idxInRgprop);
		}

		return ret;
	}

	// checks that the property table entry has a known type and action
	private ErrorRtf validateProp(IPROP iprop)
	{
		ErrorRtf ret = ErrorRtf.OK;

		if (_destState != RDS.SKIP) // don't apply properties to a skipped destination
		{
			if ((rgprop[iprop.toInt()].prop != PROPTYPE.DOP) && (rgprop[iprop.toInt()].prop != PROPTYPE.SEP)
					&& (rgprop[iprop.toInt()].prop != PROPTYPE.PAP)
					&& (rgprop[iprop.toInt()].prop != PROPTYPE.CHP)
					&& rgprop[iprop.toInt()].actn != ACTN.SPEC)
			{
				ret = ErrorRtf.BAD_TABLE;
			}

			if (rgprop[iprop.toInt()].actn != ACTN.BYTE && rgprop[iprop.toInt()].actn != ACTN.WORD && rgprop[iprop.toInt()].actn != ACTN.SPEC)
				ret = ErrorRtf.BAD_TABLE;

		}

		return ret;
	}

	/**
	 * Every destination keyword in rgsymRtf maps to IDEST.SKIP, so any recognised destination
	 * hides its text until the enclosing group's '}' restores the saved state.
	 */
	private ErrorRtf changeDestState()
	{
		ErrorRtf ret = ErrorRtf.OK;

		if (_destState == RDS.SKIP)
			// skip if already in destination
			return ret;

		_destState = RDS.SKIP; // otherwise set destination as new skip location
		return ret;
	}

	private ErrorRtf ParseSpecialKeyword(IPFN ipfn)
	{

		ErrorRtf ret = ErrorRtf.OK;
		if (UtilStrByteMode.isLocaleDefLangDBCS())
		{
			// In a DBCS locale, font, charset and Unicode keywords are still processed inside a
			// skipped destination, because \fonttbl is itself skipped and the \f and \fcharset
			// pairs that fill _charsetTable sit inside it.
			if (_destState == RDS.SKIP && (ipfn != IPFN.BIN && ipfn != IPFN.FONT && ipfn != IPFN.CHARSET && ipfn != IPFN.UNICODE))
				// if destination is skipped, skip only if this isn't special
				// binary sequence; or font sequences
				return ret;
		}
		else
		{
			if (_destState == RDS.SKIP && ipfn != IPFN.BIN)
				// if destination is skipped, skip only if this isn't special
				// binary sequence
				return ret;
			else if (ipfn == IPFN.FONT || ipfn == IPFN.CHARSET || ipfn == IPFN.UNICODE)
				return ret;
		}

		if (ipfn == IPFN.BIN)
		{
			_internalState = RIS.BIN; // switch to binary state
			_cbBin = _lParam; // store number of bytes to skip for future reference
		}

		else if (ipfn == IPFN.SKIP_DEST)
			_skipDestIfUnk = true; // skip destination if unknown

		else if (ipfn == IPFN.HEX)
			_internalState = RIS.HEX; // switch to hex state

		else if (ipfn == IPFN.FONT)
			_fontNum = (int) _lParam;
		else if (ipfn == IPFN.CHARSET)
			_charsetTable.put(_fontNum, (int) _lParam);
		else if (ipfn == IPFN.UNICODE)
			_internalState = RIS.UNICODE;
		else
			ret = ErrorRtf.BAD_TABLE;

		return ret;
	}

	/**
	 * Tells whether a byte value can start a double-byte character. Shift-JIS (128) uses 0x81 to
	 * 0x9F and 0xE0 to 0xFE, and charsets 129, 134 and 136 use 0x81 and up. Any other charset
	 * gives false.
	 */
	private static boolean is1stByte(long dbcsBytes, int charset)
	{
		boolean ret = false;

		if (dbcsBytes > 255)
			return ret; // in DBCS strings, each char can be either single or double char, therefore in the case of '>
								// 255' - it is a single char

		switch (charset)
		{
		case 128: // Shift-JIS
			if (((dbcsBytes >= 0x81) && (dbcsBytes <= 0x9F)) || ((dbcsBytes >= 0xE0) && (dbcsBytes <= 0xFE)))
				ret = true;
			else
				ret = false;
			break;
		// Check DBCS charset : Hangul, GB2312, Chinese Big5
		case 129:
		case 134:
		case 136:
			if (dbcsBytes >= 0x81)
				ret = true;
			else
				ret = false;
			break;
		}

		return ret;
	}

	/**
	 * Tells whether a byte value can be the second byte of a double-byte character. Shift-JIS
	 * accepts 0x40 to 0xFC except 0x7F, and charsets 129, 134 and 136 accept 0x40 and up. Values
	 * above 255 and other charsets give false.
	 */
	private static boolean is2ndByte(long dbcsBytes, long charset)
	{
		boolean ret = false;
		if (dbcsBytes > 255)
			return ret; // in DBCS strings, each char can be either single or double char, therefore in the case of '>
								// 255' - it is a single char

		// Check the 2nd byte of DBCS chars.
		switch ((int) charset)
		{
		case 128: // Shift-JIS
			if ((dbcsBytes == 0x7F) || (dbcsBytes < 0x40) || (dbcsBytes > 0xFC))
				ret = false;
			else
				ret = true;
			break;

		// Check DBCS charset : Hangul, GB2312, Chinese Big5
		case 129:
		case 134:
		case 136:

			if (dbcsBytes < 0x40)
				ret = false;
			else
				ret = true;
			break;
		}

		return ret;
	}

	// maps charsets to code pages
	private void setCodePageTable()
	{
		// Keys are RTF \fcharset values and values are Windows code pages, e.g. charset 128 maps
		// to 932.
		_codePageTable.put(0, 1252);
		_codePageTable.put(128, 932);
		_codePageTable.put(129, 949);
		_codePageTable.put(134, 936);
		_codePageTable.put(136, 950);
		_codePageTable.put(161, 1253);
		_codePageTable.put(162, 1254);
		_codePageTable.put(177, 1255);
		_codePageTable.put(178, 1256);
		_codePageTable.put(186, 1257);
		_codePageTable.put(204, 1251);
		_codePageTable.put(222, 874);
		_codePageTable.put(238, 1250);
	}

	private int getCodePage(int charset)
	{
		int codePage = 0;

		// Returns 0 for a charset not in the table, including before setCodePageTable has filled
		// it.
		if (_codePageTable.containsKey(charset))
		{
			codePage = _codePageTable.get(charset).intValue();
		}

		return codePage;
	}

	private int getCharset(int font)
	{
		int charset = 0;

		// Returns 0 when no \fcharset was recorded for the font; charset 0 maps to code page 1252.
		if (_charsetTable.containsKey(font))
		{
			charset = _charsetTable.get(font).intValue();
		}

		return charset;
	}

	private static final class PROP
	{
		public PROP(ACTN a, PROPTYPE p)
		{
			actn = a;
			prop = p;
		}

		public ACTN		actn;																		// action to be taken
		public PROPTYPE	prop;																		// property saved there
	}

	private static final class SYMBOL
	{
		public SYMBOL(String keyword, KWD kwdIn, Object idxInRgpropIn)
		{
			szKeyword = keyword;
			kwd = kwdIn;
			idxInRgprop = idxInRgpropIn;
		}

		public String	szKeyword;																// symbol name in rtf
		public KWD		kwd; 																		// base property
		public Object	idxInRgprop; 																// index into property table if PROP, value if CHAR
	}

	/**
	 * Instances carry no data and are compared by identity with ==.
	 */
	public static class ErrorRtf
	{
		public static final ErrorRtf	OK				= new ErrorRtf(); // everything's fine
		public static final ErrorRtf	STACK_UNDERFLOW	= new ErrorRtf(); // unmatched '}'
		public static final ErrorRtf	STACK_OVERFLOW	= new ErrorRtf(); // too many '{'
		public static final ErrorRtf	UNMATCHED_BRACE	= new ErrorRtf(); // RTF ended during an open group.
		public static final ErrorRtf	INVALID_HEX		= new ErrorRtf(); // invalid hex character found in data
		public static final ErrorRtf	BAD_TABLE		= new ErrorRtf(); // RTF table (sym or prop) invalid
		public static final ErrorRtf	ASSERTION		= new ErrorRtf(); // things really messed up
		public static final ErrorRtf	END_OF_FILE		= new ErrorRtf(); // end of file reached while reading RTF
		public static final ErrorRtf	BUFFER_TOO_SMALL= new ErrorRtf(); // buffer size given by caller is too small
	}

	private static class KWD
	{
		public static final KWD	CHAR	= new KWD();												// character
		public static final KWD	DEST	= new KWD();												// destination
		public static final KWD	PROP	= new KWD();												// property
		public static final KWD	SPEC	= new KWD();												// special
	}

	private enum RtfChar
	{
		CR(13), LF(10), TAB(9), BULLET(149), TILDA(160), DASH(173);

		private int	intValue;
		/**
		 * Enum constants are built before the enum's other static initializers run, so the map is
		 * created lazily here; giving the field an initializer would also replace the map the
		 * constructors have already filled.
		 */
		private static SparseArray<RtfChar>	mappings;
		private static SparseArray<RtfChar>	getMappings()
		{
			if (mappings == null)
			{
				synchronized (RtfChar.class)
				{
					if (mappings == null)
					{
						mappings = new SparseArray<RtfChar>();
					}
				}
			}
			return mappings;
		}

		private RtfChar(int value)
		{
			intValue = value;
			RtfChar.getMappings().put(value, this);
		}

		public int getValue()
		{
			return intValue;
		}

		public static RtfChar forValue(int value)
		{
			return getMappings().get(value);
		}
	}

	private static class RIS
	{
		public static final RIS	NORM	= new RIS();												// normal
		public static final RIS	BIN		= new RIS();												// binary
		public static final RIS	HEX		= new RIS();												// hexadecimal
		public static final RIS	UNICODE	= new RIS();	 											// unicode
		// returns the shared instance matching the given state
		public static RIS getObj(RIS copyFrom)
		{
			RIS ret = null;
			if (copyFrom == RIS.NORM)
				ret = NORM;
			else if (copyFrom == RIS.BIN)
				ret = BIN;
			else if (copyFrom == RIS.HEX)
				ret = HEX;
			else if (copyFrom == RIS.UNICODE)
				ret = UNICODE;

			return ret;
		}
	}

	private static class RDS
	{
		public static final RDS		NORM	= new RDS();											// normal
		public static final RDS		COLOR	= new RDS();											// color table
		public static final RDS		SKIP	= new RDS();											// skip
		public static final RDS		NEW		= new RDS();											// destination for new language support

		// returns the shared instance matching the given state
		public static RDS  getObj(RDS copyFrom)
		{
			RDS ret = null;
			if (copyFrom == RDS.NORM)
				ret = NORM;
			else if (copyFrom == RDS.COLOR)
				ret = COLOR;
			else if (copyFrom == RDS.SKIP)
				ret = SKIP;
			else if (copyFrom == RDS.NEW)
				ret = NEW;

			return ret;
		}
	}

	private static class ACTN
	{
		public static final ACTN	SPEC	= new ACTN();											// specialty processing
		public static final ACTN	BYTE	= new ACTN();											// byte (8 bit)
		public static final ACTN	WORD	= new ACTN();											// word (16 bit)
	}

	private static class PROPTYPE
	{
		public static final PROPTYPE	CHP		= new PROPTYPE();									// character property
		public static final PROPTYPE	PAP		= new PROPTYPE();									// paragraph property
		public static final PROPTYPE	SEP		= new PROPTYPE();									// section property
		public static final PROPTYPE	DOP		= new PROPTYPE();									// document property
	}

	private static class IPROP
	{
		private int	_val;

		public IPROP(int val)
		{
			_val = val;
		}

		public final int toInt()
		{
			return _val;
		}

		// Toggles
		public static final IPROP	BOLD		= new IPROP(0);
		public static final IPROP	ITALIC		= new IPROP(1);
		public static final IPROP	UNDERLINE	= new IPROP(2);

		public static final IPROP	FONT		= new IPROP(3);
		public static final IPROP	SIZE		= new IPROP(4);

		public static final IPROP	COLOR		= new IPROP(5); // General Color Property
		public static final IPROP	RED			= new IPROP(6); // Red Component of Color
		public static final IPROP	GREEN		= new IPROP(7); // Green Component of Color
		public static final IPROP	BLUE		= new IPROP(8); // Blue Component of Color

		public static final IPROP	LEFT_IND	= new IPROP(9);
		public static final IPROP	RIGHT_IND	= new IPROP(10);
		public static final IPROP	FIRST_IND	= new IPROP(11);
		public static final IPROP	COLS		= new IPROP(12);
		public static final IPROP	PGN_X		= new IPROP(13);
		public static final IPROP	PGN_Y		= new IPROP(14);
		public static final IPROP	XA_PAGE		= new IPROP(15); // Page Dimensions
		public static final IPROP	YA_PAGE		= new IPROP(16);
		public static final IPROP	XA_LEFT		= new IPROP(17); // Page Margins
		public static final IPROP	XA_RIGHT	= new IPROP(18);
		public static final IPROP	YA_TOP		= new IPROP(19);
		public static final IPROP	YA_BOTTOM	= new IPROP(20);
		public static final IPROP	PGN_START	= new IPROP(21);

		public static final IPROP	SBK			= new IPROP(22);
		public static final IPROP	PGN_FORMAT	= new IPROP(23);
		public static final IPROP	FACING_P	= new IPROP(24);
		public static final IPROP	LANDSCAPE	= new IPROP(25);
		public static final IPROP	JUST		= new IPROP(26);
		public static final IPROP	PARD		= new IPROP(27);
		public static final IPROP	PLAIN		= new IPROP(28);

		public static final IPROP	SECTD		= new IPROP(29);

		public static final IPROP	BULLET		= new IPROP(30);

		public static final IPROP	XA_BULLET	= new IPROP(31);

		public static final IPROP	MAX			= new IPROP(32);
	}

	private static class IDEST
	{
		public static final IDEST	PICT	= new IDEST();											// picture
		public static final IDEST	COLOR	= new IDEST();	 										// color table
		public static final IDEST	SKIP	= new IDEST();											// skip
	}

	private static class IPFN
	{
		public static final IPFN	BIN			= new IPFN(); 											// binary
		public static final IPFN	HEX			= new IPFN(); 											// hexadecimal
		public static final IPFN	SKIP_DEST	= new IPFN(); 											// skip destination if unknown
		public static final IPFN	BREAK		= new IPFN();
		public static final IPFN	NEW			= new IPFN(); 											// destination for new language support
		public static final IPFN	FONT		= new IPFN(); 											// FONT NUMBER
		public static final IPFN	CHARSET		= new IPFN(); 											// FONT CHARSET
		public static final IPFN	UNICODE		= new IPFN(); 											// unicode character
	}

}
