/*
 * Provides the game's shared 2D drawing layer. The constructor creates a screen-sized offscreen
 * image and its graphics context in static fields, loads the font, the 31-byte MO table and the UI
 * images, and the draw routines then paint into that context. Text goes through StrReplaceRoleName
 * and is then wrapped in one of two ways: drawCutString keeps its rows, scroll and cursor in
 * static fields and re-wraps only when the string's hash changes, while substring feeds
 * drawDialog, which types lines out one character per frame until DialogKeyOK moves on or closes
 * the box. Timed effects such as tips, blood corners, shake and flash are armed by one call and
 * advanced by a drawing call each frame. The rest are asset loaders for strings and images, a
 * word-entry keypad, integer random and sine helpers, and wave and arc transitions.
 */
package calvitec.com.game.dragonwars;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

public class GUI {
	static public String strTemp = "";
	static public String strGameTip = "";

	/**
	 * State kept between drawCutString calls: rightLineIndex is how many wrapped rows are scrolled
	 * off the top, maxRowCount the largest such scroll, and rowCount the number of wrapped rows.
	 * Because it is static, it is shared by every text box drawn with drawCutString.
	 */
	private static int rightLineIndex = 0;
	private static int maxRowCount = 0;
	private static int rowCount = 0;

	/**
	 * Width and height of the text area at the last re-wrap; the wrap width and the overflow test
	 * read these.
	 */
	private static int maxCanvasHeight = 100;
	private static int maxCanvasWidth = 100;

	/**
	 * Clip rectangle saved at each re-wrap and restored after drawCutString has drawn its rows.
	 */
	private static int oldCilpX = 0;
	private static int oldCilpY = 0;
	private static int oldCilpWidth = 0;
	private static int oldCilpHeight = 0;
	/**
	 * Set to the font size in the constructor; width math such as GetStrWidth and the tip
	 * centering treats every character as fontWidth wide.
	 */
	public static int fontWidth = 0;
	public static int fontHeight = 0;
	public static int rowHeight;
	/**
	 * Hash of the last string drawCutString wrapped; -1, which ResetCursor sets again, makes the
	 * next call wrap anew.
	 */
	private static int oldHashcode = -1;
	/**
	 * cursorH is the cursor's row in textVector and cursorIndex its character position within that
	 * row.
	 */
	private static int cursorH = 0;
	private static int cursorIndex = 0;

	/**
	 * Length of the last wrapped string; a change moves the cursor one step, and 0 makes KeyPress
	 * return -100.
	 */
	private static int oldStrLength = 0;
	private static boolean isMoreThanCanvas = false;

	/**
	 * Wrapped rows of the current drawCutString text, and the buffer that collects the row being
	 * built.
	 */
	static private Vector textVector;
	static private StringBuffer strBuf;

	public static LFont font;
	private static LFont oldFont;
	public static LImage gimg;
	public static LGraphics g;
	/**
	 * Advanced once per drawWaveRenderer call so the ripple moves between frames.
	 */
	private static long time;
	public static String[] strArray;
	public static String strFile;
	public static String[] Words;
	public static String InputStr;
	public static int InP;
	public static int InX;
	public static int InY;
	public static final int BL_L = 68;
	public static final int BL_R = 72;
	public static final int B_L = 36;
	public static final int B_R = 40;
	public static final int BL_H = 65;
	public static final int T_L = 20;
	public static final int T_R = 24;
	public static final int T_H = 17;
	public static final int V_H = 3;
	public static final int COLWHITE = 0xffffffff;
	public static final int COLBLACK = 0xff000000;
	public static final int COLGRY = 0xff455247;
	public static final int COLGRYLIGHT = 0xffBBBBBB;
	public static final int COLYELLOW = 0xffefc500;
	public static final int COLRED = 0xffff0303;
	public static final int COLREDLIGHT = 0xffff7373;
	public static final int COLORGN = 0xffef7300;
	public static final int COLBLUE = 0xff0596e9;
	public static final int COLBLUEDEP = 0xff182e6c;
	public static final int COLGREEN = 0xff27ef00;
	public static final int COLSKYBLUE = 0x6aa5e4;

	public static final int BGColLgt = 0xffcebdad;
	public static final int BGColNom = 0xff455247;
	public static final int BGColDep = 0xff29292c;
	public static final int BGColBlk = 0xff060306;

	/**
	 * Eight shades indexed by GTR.tickcnt % 8 in drawSelBox.
	 */
	public static final int[] COLSEL2 = { COLWHITE, COLWHITE, 0xffeeeeee, 0xffdddddd, 0xffbbbbbb, 0xff999999, 0xff777777, 0xff555555 };
	public static final int[] COLMENU = { 0xffffffff, 0xffcccccc, 0xff999999, 0xff666666, 0xff333333,
			0xff222222, 0xff111111, 0xff080808, 0xff060606,
			0xff040404 };

	public static int tick = 0; // tick of this scene
	/**
	 * Sine from 0 to 90 degrees in 5-degree steps, scaled so that 90 degrees gives 256; read
	 * through baseSin.
	 */
	private static final int SINES[] = { 0, 22, 44, 66, 88, 108, 128, 147, 165, 181, 196, 210, 222, 232, 241, 247, 252,
			255, 256 };
	public static Random rd = new Random();
	public static LImage ImgUtil = null;
	public static LImage ImgRect = null;
	public static LImage ImgStar = null;
	public static LImage ImgSndOn = null;
	public static LImage ImgSndOff = null;

	// logo
	public static LImage ImgSP1 = null;
	public static LImage ImgSP2 = null;
	public static LImage ImgCP = null;

	public static LImage ImgTxJF = null;
	public static LImage ImgTxCJ = null;
	public static LImage ImgTxGame = null;

	public static LImage ImgTitle = null;
	public static LImage ImgMenu = null;

	public static LImage ImgDlgBG = null;
	public static LImage ImgDlgBG2 = null;
	public static LImage ImgHP = null;
	/**
	 * The 31 bytes read from /sys/mo.db: the first 19 and the last 12 wrap each ".gts" image's
	 * data in readImgFormFileGTS.
	 */
	public static byte MO[] = new byte[31];

	public static LImage ImgCorner[];
	/**
	 * Element [0][0] serves as the counter that ScreenRock arms to 10; the other 12 rows hold x/y
	 * offset pairs.
	 */
	public static int ScrRock[][] = { { 0, 0 }, { -2, -2 }, { 0, 4 }, { 2, -2 }, { 2, -2 }, { 0, 4 }, { -2, -2 },
			{ -2, -2 }, { 0, 4 }, { 2, -2 }, { 2, -2 }, { 0, 4 }, { -2, -2 } };
	/**
	 * Element 0 is the counter that ScreenFlash arms to 20; entries 1 to 20 hold colors that
	 * switch between red and black every two entries.
	 */
	public static int ScrFlash[] = { 0, 0xffff0000, 0xffff0000, COLBLACK, COLBLACK, 0xffff0000, 0xffff0000, COLBLACK, COLBLACK,
			0xffff0000, 0xffff0000, COLBLACK, COLBLACK, 0xffff0000, 0xffff0000, COLBLACK, COLBLACK, 0xffff0000, 0xffff0000, COLBLACK,
			COLBLACK };
	/**
	 * Frames left of the blood-corner effect; ScreenBlood sets it to 10, and each DrawScreenBlood
	 * call draws a frame and lowers it.
	 */
	public static int ScBloodCnt = 0;

	public static LImage[] ImgWd;

	/**
	 * Starts at -40, below the -30 floor that drawTipStr tests, so no tip shows until TipString is
	 * called.
	 */
	public static int TipY = -40;
	public static int TipX = 0;
	public static String TipStr;
	
	public static int TipYBig = -40;
	public static int TipXBig = 0;
	public static String TipStrBig;
	/**
	 * Frame counter of the big tip: 0 means idle, TipStringBig sets it to 1, and drawTipStrBig
	 * counts it up to 60 and then back to 0.
	 */
	public static int TipTime = 0;
	
	

	/**
	 * Builds the screen-sized offscreen image with its graphics context and font, then loads the
	 * MO table and the images. readImgFormMO runs first because MO must be filled before any
	 * ".gts" name reaches readImgFormFile.
	 */
	GUI() {
		gimg = LImage.createImage(GTR.scWidth, GTR.scHeight);

		g = new LGraphics(gimg.getBitmap());
		g.initGraphics();

		font = LFont.getFont(GTR.FontSize);
		fontHeight = GTR.FontSize;
		fontWidth = GTR.FontSize;

		// Rows are spaced exactly one font size apart.
		rowHeight = fontHeight + 0;

		textVector = new java.util.Vector();
		strBuf = new StringBuffer();

		readImgFormMO("/sys/mo.db");
		LoadUIImage();

		LoadLogoImage();

	}

	/**
	 * Reads a whole asset byte by byte into memory and decodes it as UTF-8. The leading '/' of
	 * filename is dropped to form the asset path. The result is also stored in strFile, which
	 * CreateWordInput relies on; any exception returns null and leaves strFile as it was.
	 */
	public static String LoadStrFromFile(String filename) {
		InputStream in;
		AssetManager am = LSystem.getActivity().getAssets();

		try {

			in = am.open(filename.substring(1));
			int b;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
			strFile = new String(out.toByteArray(), "UTF-8");

			return strFile;
		} catch (Exception ee) {
			return null;
		}

	}

	/**
	 * Collects the text of each "{...}" group. The array is sized by the count of '}' characters,
	 * and a '}' closes a group only after a '{', so a '}' with no opening brace leaves a null slot
	 * at the end. Example: "{ab}{}" gives ["ab", ""]. Text with no '}' returns null.
	 */
	public static String[] Str2Arr(String str) {
		char k;
		int i = 0, sta = 0, end = 0;
		int cnt = 0;
		for (i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '}') {
				cnt++;
			}
		}
		if (cnt < 1) {
			return null;
		}
		String[] astr = new String[cnt];
		cnt = 0;
		for (i = 0; i < str.length(); i++) {
			k = str.charAt(i);
			if ('{' == k) {
				sta = i + 1;
				end = i + 1;
			} else if ('}' == k) {// newLine
				if (sta > 0 && end > 0) {
					if (sta < end) {
						astr[cnt] = str.substring(sta, end);
					} else {
						astr[cnt] = "";
					}
					cnt++;
				}
				sta = 0;
				end = 0;
			} else {
				end++;
			}

		}
		return astr;
	}

	/**
	 * Splits on '\n' after turning each '\r' into a space, so CRLF text keeps a trailing space on
	 * each line. The array has one slot per newline plus one, and text ending in '\n' leaves the
	 * last slot null. Example: "a\nb" gives ["a", "b"]. Text with no newline returns null, not a
	 * one-element array.
	 */
	public static String[] Str2Array(String str) {

		char k;
		k = '\n';
		int i = 0, sta = 0, end = 0, cnt = 0;
		str = str.replace('\r', ' ');
		for (i = 0; i < str.length(); i++) {
			if (str.charAt(i) == k) {
				cnt++;
			}
		}
		if (cnt < 1) {
			return null;
		}
		String[] astr = new String[cnt + 1];
		cnt = 0;
		for (i = 0; i < str.length(); i++) {

			if (k == str.charAt(i)) {
				astr[cnt] = str.substring(sta, end);
				cnt++;
				sta = i + 1;
				end = i + 1;
			} else {
				end++;
			}
		}
		if (end > sta) {
			astr[cnt] = str.substring(sta, end);
		}
		return astr;
	}

	public static String StrReplaceRoleName(String str) {
		int c, len, n;
		if (str == null) {
			return str;
		}
		n = str.indexOf('%');
		len = str.length();
		// No '%', or one in the last position, leaves the text as it is.
		if (n < 0 || n == len - 1) {
			return str;
		}
		c = str.charAt(n + 1);
		// Only the first '%' is examined; "%a" is replaced by NpcName[GTR.ROLEID].
		if (c == 'a') { // 内容中含有用户名
			str = str.substring(0, n)
					+ GTR.NpcName[GTR.ROLEID]
					+ str.substring(n + 2, len);
		}
		return str;
	}

	/**
	 * Draws a one-pixel black shadow below and to the right when shadow > 0, then the text itself
	 * on top.
	 */
	public static void drawStr(String str, int x, int y, int col, int shadow) {
		g.setFont(font);
		if (shadow > 0) {
			g.setColor(COLBLACK);
			g.drawString(str, x + 1, y + 1, 0);
		}
		g.setColor(col);
		g.drawString(str, x, y, 0);
	}

	/**
	 * An estimate that treats every character as fontWidth wide; returns 0 for null.
	 */
	public static int GetStrWidth(String str) {
		if (str == null)
			return 0;
		return fontWidth * str.length();
	}

	/**
	 * Centers the tip horizontally and starts it at mid-screen; drawTipStr then moves it up.
	 */
	public static void TipString(String str) {
		TipStr = str;
		TipY = GTR.scHeight / 2;
		TipX = (GTR.scWidth - str.length() * fontWidth) / 2;
	}

	/**
	 * Draws the white tip over a black copy one pixel below and to the right, and lifts it 3
	 * pixels per call until TipY drops below -30. Example: on a 320-pixel-high screen the tip
	 * starts at 160 and is drawn on 64 calls.
	 */
	public static void drawTipStr() {
		if (TipY >= -30) {
			g.setColor(COLBLACK);
			g.drawString(TipStr, TipX, TipY, 0);
			g.setColor(COLWHITE);
			g.drawString(TipStr, TipX - 1, TipY - 1, 0);
			TipY -= 3;
		}

	}

	/**
	 * Centers the big tip as TipString does and starts its 60-frame animation.
	 */
	public static void TipStringBig(String str) {
		TipStrBig = str;
		TipYBig = GTR.scHeight / 2;
		TipXBig = (GTR.scWidth - str.length() * fontWidth) / 2;
		TipTime = 1;
	}

	/**
	 * Advances one frame per call. Frames 1 to 10 slide two white lines in from opposite sides by
	 * scWidth/10 per frame, frames 11 to 25 open a black band i pixels each way from TipYBig, and
	 * frames 26 to 50 hold a 30-pixel band with the text. Frames 51 to 60 draw nothing, and after
	 * 60 the animation stops. Example: on a 480-wide screen at frame 4 the upper line runs from x
	 * 288 to 480.
	 */
	public static void drawTipStrBig() {
		if (TipTime != 0) {
			if (TipTime > 0 && TipTime <= 10) {
				int k = GTR.scWidth / 10;
				g.setColor(COLWHITE);
				g.drawLine(GTR.scWidth - TipTime * k, TipYBig, GTR.scWidth, TipYBig);
				g.drawLine(0, TipYBig + 1, TipTime * k, TipYBig + 1);
			} else if (TipTime > 10 && TipTime <= 25) {
				int i = TipTime - 10;
				g.setColor(0);
				g.fillRect(0, TipYBig - i, GTR.scWidth, i + i);
				g.setColor(COLWHITE);
				g.drawLine(0, TipYBig - i, GTR.scWidth, TipYBig - i);
				g.drawLine(0, TipYBig + i, GTR.scWidth, TipYBig + i);
			} else if (TipTime > 25 && TipTime <= 50) {
				int n = 15;
				g.setColor(0);
				g.fillRect(0, TipYBig - n, GTR.scWidth, n + n);
				g.setColor(COLWHITE);
				g.drawLine(0, TipYBig - n, GTR.scWidth, TipYBig - n);
				g.drawLine(0, TipYBig + n, GTR.scWidth, TipYBig + n);
				g.setColor(COLWHITE);
				g.drawString(TipStrBig, TipXBig, TipYBig - 10, 0);
			}
			TipTime++;
			if (TipTime > 60)
				TipTime = 0;
		}
	}

	/**
	 * Wraps text inside a box, draws it and returns the original y. Types 2 and 3 draw a dialog
	 * frame and inset the text 5 pixels on every side. Types 1 and 3 add a vertical scroll bar
	 * when the text is taller than the box. Re-wrapping happens only when the string's hash
	 * differs from the last one, so the cached rows, scroll and cursor belong to whichever string
	 * was wrapped last.
	 */
	public static int drawCutString(String str, int x, int y, int width, int height, int type, int iColor, int shadow) {
		str = StrReplaceRoleName(str);
		int bx = x;
		int by = y;
		int bw = width;
		int bh = height;
		if (type == 3 || type == 2) {
			x += 5;
			y += 5;
			width -= 10;
			height -= 10;
		}
		// A null str skips re-wrapping and redraws the rows left by the previous string.
		if (null == str || str.hashCode() == oldHashcode) {
			// 为了避免多次重复做一些后台的操作

		} else {
			initStatus();
			oldCilpX = GUI.g.getClipX();
			oldCilpY = GUI.g.getClipY();
			oldCilpWidth = GUI.g.getClipWidth();
			oldCilpHeight = GUI.g.getClipHeight();
			oldFont = GUI.g.getFont();
			maxCanvasWidth = width;
			maxCanvasHeight = height;

			// '&' (0x26) and '\n' end a row, and '\r' is dropped. A row also closes once it
			// becomes wider than the box minus one character width, which keeps it inside the box.
			// The last character flushes whatever remains.
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				switch (c) {
				case 0x26:
				case '\n':
					textVector.addElement(strBuf.toString());
					strBuf.delete(0, strBuf.length());
					break;
				case '\r':
					break;
				default:
					strBuf.append(c);
					break;
				}

				if (font.stringWidth(strBuf.toString()) > maxCanvasWidth - fontWidth) {
					textVector.addElement(strBuf.toString());
					strBuf.delete(0, strBuf.length());
				} else if (str.length() - 1 == i) {
					textVector.addElement(strBuf.toString());
				}
			}
			rowCount = textVector.size();
			// 这里要考虑到字符串内容会不会改变,既然不能处理那就是重新开始
			if (oldStrLength != str.length()) {
				if (oldStrLength > str.length()) {
					decCursorIndex();
				} else {
					addCursorIndex();
				}
				oldStrLength = str.length();
			}

			isMoreThanCanvas();

			oldHashcode = str.hashCode();
			// 经过以上的计算，后就可以知道当前行处于哪里
			if (isMoreThanCanvas) {
				if (cursorH > rowCount - maxRowCount - 1) {
					rightLineIndex = cursorH - (rowCount - maxRowCount - 1);
				}
			}
		}

		// 以下为画出来
		int count = textVector.size();
		if (type == 3) {
			drawView(bx,by,bw,bh);
		} else if (type == 2) {
			drawView(bx,by,bw,bh);
		}
		GUI.g.setFont(font);
		// Clips to the text area so scrolled-out rows are not drawn. Row i is drawn at y + (i -
		// rightLineIndex) * rowHeight, with an optional shadow one pixel below and to the right.
		GUI.g.setClip(x - 1, y - 1, maxCanvasWidth + 9, maxCanvasHeight + 2);
		for (int i = 0; i < textVector.size(); i++) {
			if (shadow != 0) {
				GUI.g.setColor(0xff010101);
				GUI.g.drawString(textVector.elementAt(i).toString(), x + 1, rowHeight * i + y - GUI.rightLineIndex
						* rowHeight + 1, 0);
			}
			GUI.g.setColor(iColor);
			GUI.g.drawString(textVector.elementAt(i).toString(), x, rowHeight * i + y - GUI.rightLineIndex * rowHeight, 0);
		}

		// Restores the clip and font that were saved when the text was last wrapped.
		GUI.g.setClip(oldCilpX, oldCilpY, oldCilpWidth, oldCilpHeight);
		if (oldFont != null) {
			GUI.g.setFont(oldFont);
		}
		// maxCursor is the row count minus the rows that fit; drawScrollBarV divides the track
		// height by it.
		if (isMoreThanCanvas && (type == 1 || type == 3)) {
			drawScrollBarV(x + width, y, height, GUI.rightLineIndex, count - maxCanvasHeight / rowHeight);
		}
		return by;
	}

	/**
	 * Clears the rows, the buffer, the scroll and the cursor row before a new wrap; cursorIndex
	 * and oldStrLength are kept.
	 */
	private static void initStatus() {
		rowCount = 0;
		maxRowCount = 0;
		rightLineIndex = 0;
		isMoreThanCanvas = false;
		textVector.removeAllElements();
		strBuf.delete(0, strBuf.length());
		cursorH = 0;
	}

	/**
	 * Records whether the wrapped rows are taller than the area and, if so, sets maxRowCount to
	 * the rows that must scroll off, rounded up. Example: 10 rows of 16 pixels in 100 pixels give
	 * 160 > 100 and (160 + 15 - 100) / 16 = 4.
	 */
	private static boolean isMoreThanCanvas() {
		isMoreThanCanvas = (rowCount * rowHeight) > maxCanvasHeight;
		if (isMoreThanCanvas) {
			maxRowCount = (rowCount * rowHeight + rowHeight - 1 - maxCanvasHeight) / rowHeight;
		}
		return isMoreThanCanvas;
	}

	/**
	 * Forces the next drawCutString call to wrap its string again, even if the string is
	 * unchanged.
	 */
	public void ResetCursor() {
		oldHashcode = -1;
	}

	/**
	 * Moves the cursor row with -1 (up) and -2 (down), keeping cursorIndex within the new row's
	 * length. When the text overflows, it also scrolls one row within 0..maxRowCount. Returns -100
	 * while oldStrLength is 0, otherwise keyCode.
	 */
	public int KeyPress(int keyCode) {
		if (oldStrLength == 0) {
			return -100;
		}
		switch (keyCode) {
		case -1: // UP
			if (cursorH > 0) {
				if (cursorIndex > textVector.elementAt(cursorH - 1).toString().length()) {
					cursorIndex = textVector.elementAt(cursorH - 1).toString().length();
				}
				--cursorH;
			}
			if (isMoreThanCanvas) {
				rightLineIndex = --rightLineIndex < 0 ? 0 : rightLineIndex;
			}
			break;
		case -2: // DOWN
			if (cursorH < rowCount - 1) {
				if (cursorIndex > textVector.elementAt(cursorH + 1).toString().length()) {
					cursorIndex = textVector.elementAt(cursorH + 1).toString().length();
				}
				cursorH++;
			}
			if (isMoreThanCanvas) {
				rightLineIndex = ++rightLineIndex > maxRowCount ? maxRowCount : rightLineIndex;
			}
			break;

		default:
			break;

		}
		return keyCode;
	}

	/**
	 * Steps the cursor one character right. On rows before the last, passing the row's end wraps
	 * to position 1 of the next row and scrolls one row; on the last row the position stops at the
	 * row's length.
	 */
	public static void addCursorIndex() {
		// 每到到最后一行，则光标向右进一位
		if (cursorH < rowCount - 1) {
			cursorIndex++;
			if (cursorIndex > textVector.elementAt(cursorH).toString().length()) {
				cursorIndex = 1;
				if (textVector.size() > 1) {
					cursorH++;
				}
				if (isMoreThanCanvas) {
					rightLineIndex = ++rightLineIndex > maxRowCount ? maxRowCount : rightLineIndex;
				}
			}
		} else {
			cursorIndex = ++cursorIndex > textVector.elementAt(cursorH).toString().length() ? textVector.elementAt(
					cursorH).toString().length() : cursorIndex;
		}
	}

	/**
	 * Steps the cursor one character left. On a row after the first, dropping below 1 moves to the
	 * end of the previous row and scrolls up one row; on the first row the position stops at 0.
	 */
	public static void decCursorIndex() {
		if (cursorH > 0) {
			--cursorIndex;
			if (cursorIndex < 1) {
				cursorIndex = textVector.elementAt(cursorH - 1).toString().length();
				cursorH--;
				if (isMoreThanCanvas) {
					rightLineIndex = --rightLineIndex < 0 ? 0 : rightLineIndex;
				}
			}
		} else {
			cursorIndex = --cursorIndex < 0 ? 0 : cursorIndex;
		}
	}

	/**
	 * The shadow is drawn one pixel below and to the right, before the colored text.
	 */
	public static void drawShadowString(String str, int x, int y, int anchor, int color, LGraphics g) {
		g.setColor(0x000000);
		g.drawString(str, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * Splits str into lines for drawDialog, breaking at each '\n' and wherever the text since the
	 * last break becomes wider than maxWidth in the given font. Pieces are trimmed, and after a
	 * width break the current character starts the next piece. Returns null for null or empty
	 * input, when no piece results, or on any exception, which is printed.
	 */
	public static String[] substring(String str, int maxWidth, LFont font) {
		try {
			if (str == null || str.equals("")) {
				return null;
			}
			str = str.trim();
			int begin = 0;
			// 储存分开字符的数组 ，java里是不定长数组，我用了vector
			Vector vector = new Vector();
			// 遍历字符串
			for (int i = 0; i < str.length(); i++) {
				if (str.substring(i, i + 1).equals("\n")) { // 按换行符截取
					vector.addElement(str.substring(begin, i).trim()); // 将字符串放入vector数组
					begin = i + 1; // 下次开始截取的位置
				} else if (font.stringWidth(str.substring(begin, i).trim()) > maxWidth) { // 根据显示的宽度进行截
					vector.addElement(str.substring(begin, i).trim());
					begin = i;
				}
			}
			if (begin != str.length()) { // 截取最后的部分
				vector.addElement(str.substring(begin).trim());
			}
			if (vector.isEmpty()) { // 假如是空的，返回空
				return null;
			}
			// 把vector转化为字符串数组返回
			String s[] = new String[vector.size()];
			for (int i = 0; i < s.length; i++) {
				s[i] = (String) vector.elementAt(i);
			}

			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * State of the typed-out dialog. framemove counts the 5 slide-in frames, substring holds the
	 * wrapped lines and sayLine is the first of the two lines shown. linePoint (0 or 1) says which
	 * of the two is being typed, sayPoint how many of its characters are shown, and bSayNext that
	 * both are complete.
	 */
	private int framemove;
	private String substring[];
	private int sayLine;
	private int linePoint;
	private int sayPoint;
	private boolean bSayNext;
	public byte nStep=0;
	public boolean nbend;
	/**
	 * Each call draws one frame. For five calls the box rises by dlgHeight / 5 per call; with 100
	 * it sits 20, 40 and so on up to 100 pixels above the bottom. After that the text is wrapped
	 * once and typed out one character per call over two lines. The wrapped lines are kept until
	 * DialogKeyOK clears them, so a new str has no effect before then.
	 */
	public void drawDialog(String title, String str, int dlgHeight) {
		int xx, ww, j, i;
		str = StrReplaceRoleName(str);

		xx = dlgHeight / 5;
		ww = GTR.InputWidth;
		j = (GTR.scWidth - ww) / 2;
		if (framemove < 5) {
			framemove++;
			drawView(j, GTR.scHeight - framemove * xx, ww, dlgHeight);
		}

		if (framemove >= 5) {
			if (substring == null)
				substring = substring(str, ww - 25, font);
			drawView(j, GTR.scHeight - dlgHeight, ww, dlgHeight);

			g.setFont(font);
			i = dlgHeight - 8;
			if (title != null) {
				drawShadowString(title, j + 10, GTR.scHeight - i, T_L, COLYELLOW, g);
			}
			// While the first line is being typed, only its prefix is shown; once typing moves to
			// the second line, the first is shown in full.
			if (linePoint == 0) {
				drawShadowString(substring[sayLine].substring(0, sayPoint), j + 10, GTR.scHeight - i + fontHeight,
						T_L, 0x00ffffff, g);
			} else {
				drawShadowString(substring[sayLine], j + 10, GTR.scHeight - i + fontHeight, T_L, 0x00ffffff,
						g);
				drawShadowString(substring[sayLine + 1].substring(0, sayPoint), j + 10, GTR.scHeight - i
						+ fontHeight * 2, T_L, 0x00ffffff, g);
			}

			// Once the current line is fully shown, typing moves to the second line if the text
			// has one; otherwise it stays and marks the pair complete for DialogKeyOK.
			if (sayPoint <= substring[sayLine + linePoint].length() - 1) {
				sayPoint++;
			} else {
				linePoint++;
				if (linePoint <= 1 && sayLine + linePoint <= substring.length - 1) {
					sayPoint = 0;
				} else {
					linePoint--;
					bSayNext = true;
				}
			}

		}

	}

	/**
	 * Acts only when the two shown lines are complete. If they include the last line, it resets
	 * all dialog state so the next drawDialog slides in again, and returns 1. Otherwise it moves
	 * on two lines and returns 0. It also returns 0 while typing is still running.
	 */
	public int DialogKeyOK() {
		if (bSayNext) {
			bSayNext = false;
			if (sayLine + linePoint >= substring.length - 1) {
				linePoint = 0;
				sayLine = 0;
				sayPoint = 0;
				substring = null;
				framemove = 0;
				return 1;
			} else {
				sayLine += 2;
				linePoint = 0;
				sayPoint = 0;
			}
		}
		return 0;
	}

	/**
	 * Returns a value from 0 to bound - 1, and 0 when bound < 1.
	 */
	public static int GtsRandom(int bound) {
		int num;
		if (bound < 1) {
			num = 0;
		} else if (bound < 2) {
			num = 0;
		} else {
			// Takes the absolute value of a random int and reduces it modulo bound; example: bound
			// 6 gives 0 to 5.
			num = rd.nextInt();
			if (num < 0) {
				num = -num;
			}
			num = num % bound;
		}
		return num;
	}

	/**
	 * Returns a value from low to high - 1, or low when the range is empty.
	 */
	public static int GtsRandom(int low, int high) {
		int num;
		if (low < high) {

			// Example: low 3 and high 8 give a range of 5, so the result runs from 3 to 7.
			num = rd.nextInt();
			high -= low;
			if (num < 0) {
				num = -num;
			}
			num = num % high;
			return low + num;
		}
		return low;
	}

	public static int GtsAbs(int n) {
		if (n < 0)
			return -n;
		return n;
	}

	public static int GtsDistance(int x1, int y1, int x2, int y2) {
		// Manhattan distance
		int w, h;

		// Example: (1, 2) to (4, 0) gives 3 + 2 = 5.
		w = x1 - x2;
		h = y1 - y2;
		if (w < 0)
			w = -w;
		if (h < 0)
			h = -h;
		return w + h;
	}

	/**
	 * Edges are inclusive: with xx 10 and ww 5, any x from 10 to 15 counts. Returns 1 inside and 0
	 * outside.
	 */
	public static int GtsPntInRect(int x, int y, int xx, int yy, int ww, int hh) {
		return (x >= xx && x <= xx + ww && y >= yy && y <= yy + hh) ? 1 : 0;
	}

	/**
	 * Every one of these names ends in ".png", so readImgFormFile loads them through its last
	 * branch, "assets" plus the path. ImgCorner holds the five frames that DrawScreenBlood uses.
	 */
	private void LoadUIImage() {
		ImgDlgBG = readImgFormFile(GTR.strUIDir + "bg.png");
		ImgDlgBG2 = readImgFormFile(GTR.strUIDir + "bg2.png");
		ImgUtil = readImgFormFile("/sys/util.png");
		ImgRect = readImgFormFile("/sys/coner.png"); // UI框中的一些角图
		ImgStar = readImgFormFile("/sys/star.png"); // Title中的星星..,

		ImgSndOn = readImgFormFile("/sys/sndon.png");
		ImgSndOff = readImgFormFile("/sys/sndoff.png");

		// Screen effects ,,
		ImgCorner = new LImage[5];
		ImgCorner[0] = readImgFormFile("/sys/1.png");
		ImgCorner[1] = readImgFormFile("/sys/2.png");
		ImgCorner[2] = readImgFormFile("/sys/3.png");
		ImgCorner[3] = readImgFormFile("/sys/4.png");
		ImgCorner[4] = readImgFormFile("/sys/5.png");
	}

	private void LoadLogoImage() {

		ImgSP1 = readImgFormFile("/sys/txlogo.png");
		// ImgSP2 shares ImgSP1's image.
		ImgSP2 = ImgSP1;
		ImgCP = readImgFormFile("/sys/1dev.png");
		ImgTxJF = readImgFormFile("/sys/txjf.png");
		ImgTxCJ = readImgFormFile("/sys/txcj.png");
		ImgTxGame = readImgFormFile("/sys/txgame.png");

	}

	public void LoadTitleImage() {
		// Drops the logo images and loads the title and menu images only once; later calls keep
		// the ones already loaded.
		ImgSP1 = null; // No logo
		ImgSP2 = null; // no logo
		ImgCP = null;

		if (ImgTitle == null)
			ImgTitle = readImgFormFile(GTR.strUIDir + "1tit1.png");
		if (ImgMenu == null)
			ImgMenu = readImgFormFile("/sys/1menu.png");
	}

	public void FreeTitleImage() {
	}

	/**
	 * Chooses a loader by the end of the name. ".gts" goes to readImgFormFileGTS, and a name
	 * ending in "p" is opened from assets and decoded after its first 5 bytes. Anything else is
	 * created from "assets" plus the path. Failures on the middle path return null.
	 */
	public static LImage readImgFormFile(String imageName) {
		LImage image = null;
		InputStream in;
		AssetManager am = LSystem.getActivity().getAssets();
		if(imageName.endsWith("gts")){
			image= readImgFormFileGTS(imageName);
		}else if(imageName.endsWith("p")){
			try {
				in = am.open((imageName).substring(1));
				if (in == null) {
					image = null;
				} else {
					in.skip(5); // skip the 5-byte header
					image = LImage.createImage(in, true);

				}
			} catch (Exception e) {
				image = null;
			}
				
		}
		else{
			image=LImage.createImage("assets"+imageName);
		}
		
		return image;
	}

	/**
	 * Fills MO from the named asset; the constructor calls it with /sys/mo.db.
	 */
	public static void readImgFormMO(String imageName) {
		InputStream in;
		AssetManager am = LSystem.getActivity().getAssets();
		try {

			in = am.open(imageName.substring(1));
			// A shorter file leaves the tail of MO as zeros, and a failure is silently ignored.
			new DataInputStream(in).readFully(MO);
			in.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Reads a 4-byte little-endian length, then that many data bytes into a buffer that has 19
	 * bytes reserved in front and 12 behind. It fills those reserved bytes from MO and decodes the
	 * whole buffer. Example: length bytes 10 00 00 00 give num 16 and a 47-byte buffer. Returns
	 * null on failure.
	 */
	public static LImage readImgFormFileGTS(String imageName) {
		LImage image = null;
		DataInputStream in;
		int num = 0, i;
		byte[] data = null;
		byte[] lenbuf = new byte[4];

		AssetManager am = LSystem.getActivity().getAssets();
		try {

			in = new DataInputStream(am.open(imageName.substring(1)));

			if (in == null)
				return image;
			in.readFully(lenbuf); // image length
			// The low byte comes first, and masking each byte with 255 stops sign extension.
			num = (lenbuf[0] & 255) + ((lenbuf[1] & 255) << 8) + ((lenbuf[2] & 255) << 16) + ((lenbuf[3] & 255) << 24);

			data = new byte[19 + 12 + num];
			in.readFully(data, 19, num);

			in.close();

		} catch (Exception e) {
		}
		// A missing or unreadable file, or a bad length, leaves no data to build an image from.
		if (data == null)
			return image;
		// header and trailer bytes come from MO
		for (i = 0; i < 19; i++) {
			data[i] = MO[i];
		}
		for (i = 0; i < 12; i++) {
			data[19 + num + i] = MO[19 + i];
		}
		num = 19 + num + 12;

		try {

			image = LImage.createImage(data, 0, num);
		} catch (Exception e) {
		}

		return image;
	}

	// ////Drawings...///////
	public static void drawArrowLT(int x, int y) {
		// 7x9
		DrawRegion(ImgUtil, 0, 0, 7, 9, x, y);
	}

	public static void drawArrowRT(int x, int y) {
		// 7x9
		DrawRegion(ImgUtil, 7, 0, 7, 9, x, y);
	}

	public static void drawArrowUT(int x, int y) {
		// 9x7
		DrawRegion(ImgUtil, 77, 0, 9, 7, x, y);
	}

	public static void drawArrowDT(int x, int y) {
		// 9x7
		DrawRegion(ImgUtil, 77, 7, 9, 7, x, y);
	}

	// 13x5
	public static int drawLEV(int x, int y) {
		// Returns the x just past the 13-pixel label plus a 2-pixel gap.
		DrawRegion(ImgUtil, 3, 9, 13, 5, x, y);
		return (x + 15);
	}
	public static void drawYes(){
		// Only raises flags in GTR; the buttons are not drawn here.
		GTR.YesDrawable=1;
	}
	public static void drawReturn(){
		GTR.ReturnDrawable=1;
	}

	/**
	 * Tiles the track in 2-pixel steps between the 7-pixel up and down arrows. The thumb goes at y
	 * + 7 + (height - 14) / maxCursor * cursor. Example: height 100, maxCursor 4 and cursor 2 give
	 * a step of 21 and a thumb at y + 49.
	 */
	public static void drawScrollBarV(int x, int y, int height, int cursor, int maxCursor) {
		int i, v;
		int sideHeight = height - 14;
		for (i = y + 7; i < y + height - 7; i += 2)
			DrawRegion(ImgUtil, 25, 12, 9, 2, x, i);

		DrawRegion(ImgUtil, 77, 0, 9, 7, x, y);
		DrawRegion(ImgUtil, 77, 7, 9, 7, x, y + height - 7);

		v = sideHeight / maxCursor;
		DrawRegion(ImgUtil, 16, 9, 9, 5, x, y + 7 + v * cursor);
	}

	/**
	 * Clamps lev to 0..5 and draws the speaker cell. Then it draws either the mark used for level
	 * 0 or lev bars 5 pixels apart, starting 11 pixels right of x.
	 */
	public static void drawSoundLev(int x, int y, int lev) {
		if (lev < 0)
			lev = 0;
		if (lev > 5)
			lev = 5;
		// 10x14
		DrawRegion(ImgUtil, 51, 0, 10, 14, x, y);
		if (lev == 0) {
			// 12x11
			DrawRegion(ImgUtil, 65, 0, 12, 11, x, y);
		} else {
			// 4x14
			int i;
			for (i = 0; i < lev; i++)
				DrawRegion(ImgUtil, 61, 0, 4, 14, x + 11 + i * 5, y);
		}

	}

	/**
	 * Fills the box with col and draws light gray edges inset one pixel that stop 8 pixels short
	 * of each corner. The same 8x8 ImgRect corner goes in all four corners, with a different
	 * transform for each.
	 */
	public static void drawView(int x, int y, int w, int h, int col) {
		// TextBox
		int bb[] = { x, y, x + w, y + h };

		g.setColor(col);
		g.fillRect(x, y, w, h);

		g.setColor(COLGRYLIGHT);
		g.drawLine(x + 8, y + 1, x + w - 8, y + 1);
		g.drawLine(x + 8, y + h - 2, x + w - 8, y + h - 2);
		g.drawLine(x + 1, y + 8, x + 1, y + h - 8);
		g.drawLine(x + w - 2, y + 8, x + w - 2, y + h - 8);

		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_NONE, bb[0], bb[1], T_L); // up left
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_MIRROR, bb[2] - 8, bb[1], T_L); // up right
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_ROT270, bb[0], bb[3] - 8, T_L); // down left
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_ROT180, bb[2] - 8, bb[3] - 8, T_L); // down right
	}

	/**
	 * Draws the same frame over the ImgDlgBG texture. w is capped at the texture width, and a
	 * taller box stacks whole copies plus a partial one. Example: a 64-pixel texture and h 150
	 * give two full copies and a 22-pixel strip at y + 128. The capped w is also used for the
	 * frame lines and corners.
	 */
	public static void drawView(int x, int y, int w, int h) {
	

		int i, n, yu, sh = ImgDlgBG.getWidth();
		
		if (w > sh)
			w = sh;
		sh =  ImgDlgBG.getHeight();

		if (h > sh) {
			i = h / sh;
			yu = h % sh;
			for (n = 0; n < i; ++n)
				DrawRegion(ImgDlgBG, 0, 0, w, sh, x, y + n * sh);
			if (yu > 0) {
				DrawRegion(ImgDlgBG, 0, 0,  w, yu, x, y + i * sh);
			}
		} else {
			DrawRegion(ImgDlgBG, 0, 0,  w, h, x, y);
		}

		// TextBox
		g.setColor(COLGRYLIGHT);
		g.drawLine(x + 8, y + 1, x + w - 8, y + 1);
		g.drawLine(x + 8, y + h - 2, x + w - 8, y + h - 2);
		g.drawLine(x + 1, y + 8, x + 1, y + h - 8);
		g.drawLine(x + w - 2, y + 8, x + w - 2, y + h - 8);

		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_NONE, x, y, T_L); // up left
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_MIRROR, x + w - 8, y, T_L); // up right
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_ROT270, x, y + h - 8, T_L); // down left
		g.drawRegion(ImgRect, 0, 0, 8, 8, GAnim.GTRANS_ROT180, x + w - 8, y + h - 8, T_L); // down right
	}

	/**
	 * Draws ImgDlgBG whole at x, y with light gray lines across its top and bottom; the line
	 * length is capped at the screen width.
	 */
	public static void drawMenuX(int x, int y) {
		int w = ImgDlgBG.getWidth();
		if (w > GTR.scWidth)
			w = GTR.scWidth;
		int h = ImgDlgBG.getHeight();

		g.drawImage(ImgDlgBG, x, y, 0);
		g.setColor(COLGRYLIGHT);
		g.drawLine(x, y + 1, x + w, y + 1);
		g.drawLine(x, y + h - 2, x + w, y + h - 2);
	}

	/**
	 * Draws ImgDlgBG2 whole with light gray lines down both sides.
	 */
	public static void drawMenuY(int x, int y) {
		int w = ImgDlgBG2.getWidth();
		int h = ImgDlgBG2.getHeight();
		g.drawImage(ImgDlgBG2, x, y, 0);
		g.setColor(COLGRYLIGHT);

		g.drawLine(x + 1, y, x + 1, y + h);
		g.drawLine(x + w - 2, y, x + w - 2, y + h);
	}

	/**
	 * Pulses with the tick: tickcnt % 8 picks the shade, and half of it, 0 to 3, grows the
	 * rectangle on every side. Example: tick 6 draws 0xff777777 grown by 3.
	 */
	public static void drawSelBox(int x, int y, int w, int h) {
		int i = GTR.tickcnt%8;
		g.setColor(COLSEL2[i]);
		i >>= 1;
		g.drawRect(x - i, y - i, w + i + i, h + i + i + 1);
	}

	// draw a number
	// flag: 1 for +
	public static int drawNumber(LImage img, int x, int y, long num, int flag) {

		// img holds 13 equal cells: digits 0 to 9, then '+', '-' and '/'. Each glyph advances x by
		// w - 1, so neighbours overlap by one pixel. Returns the x after the last glyph.
		int w, h, i;
		boolean prt = false;
		w = img.getWidth() / 13;
		h = img.getHeight();
		// Zero needs its own case because the digit loop prints nothing until it reaches a nonzero
		// place.
		if (num == 0) {
			if (flag == 1) {
				g.drawRegion(img, w * 10, 0,w, h, GAnim.GTRANS_NONE, x, y, T_L); // "+"
				x += w - 1;
			}

			g.drawRegion(img, 0, 0,w, h, GAnim.GTRANS_NONE, x, y, T_L); // 0
			x += w - 1;
			return x;
		}

		if (num > 0 && flag == 1) {
			g.drawRegion(img, w * 10, 0,w, h, GAnim.GTRANS_NONE, x, y, T_L); // "+"
			x += w - 1;
		}

		if (num < 0) {
			g.drawRegion(img, w * 11, 0,w, h, GAnim.GTRANS_NONE, x, y, T_L); // "-"
			num = -num;
			x += w - 1;
		}

		// Place values run from 10,000,000 down to 1. Printing starts at the first nonzero place
		// and then includes inner zeros; example: 305 prints 3, 0, 5.
		long p;
		for (p = 10000000l; p > 0; p /= 10) {
			if (num / p > 0)
				prt = true;
			i = (int) (num / p);
			num %= p;
			if (prt) {
				g.drawRegion(img, i * w, 0,w, h, GAnim.GTRANS_NONE, x, y, T_L);
				x += w - 1;
			}
		}
		return x;
	}

	/**
	 * Draws num1, a '/' cell and then num2 without signs, and returns the x after num2.
	 */
	public static int drawTwoNumber(LImage img, int x, int y, long num1, long num2) {
		int w, h;
		w = img.getWidth() / 13;
		h = img.getHeight();
		x = drawNumber(img, x, y, num1, 0);
		g.drawRegion(img, w * 12, 0, w, h, GAnim.GTRANS_NONE, x, y, T_L); // "/"
		x += w - 1;
		return drawNumber(img, x, y, num2, 0);
	}

	/**
	 * Draws a 150-pixel panel along the screen bottom with wrapped text inside, and raises the yes
	 * and return flags.
	 */
	public static void drawQuestion(String str) {
		int ww, hh, x, y;
		ww = GTR.scWidth;
		hh = 150;
		x = 0;
		y = GTR.scHeight - hh;
		drawView(x, y, ww, hh);
		GUI.drawCutString(str,x+20,y+10,ww-40,hh-40,0,COLWHITE,1);
		drawYes();
		drawReturn();
		GTR.YesDrawable=1;
		GTR.ReturnDrawable=1;

		
	}

	/**
	 * Draws a centered 120-pixel box with wrapped text and an OK button near its bottom;
	 * drawMessageOnly is the same without the button.
	 */
	public void drawMessage(String str) {
		int ww, hh, x, y;
		ww = GTR.InputWidth;
		hh = 120;
		x = (GTR.scWidth - ww) / 2;
		y = (GTR.scHeight - hh) / 2;

		drawView(x, y, ww, hh);
		GUI.drawCutString(str,x+10,y+10,ww-20,hh-40,0,COLWHITE,1);
		drawButton((ww - 40) / 2+x,y+hh - 25, GTR.strOK);

	}

	public void drawMessageOnly(String str) {

		int ww, hh, x, y;
		ww = GTR.InputWidth;
		hh = 120;
		x = (GTR.scWidth - ww) / 2;
		y = (GTR.scHeight - hh) / 2;

		drawView(x, y, ww, hh);
		GUI.drawCutString(str,x+10,y+10,ww-20,hh-40,0,COLWHITE,1);
	}

	/**
	 * The outline is sized to the title at fontWidth per character, plus 4 pixels of padding on
	 * each side.
	 */
	public static void drawButton(int x, int y, String title) {
		int w, h;
		w = (title.length() * fontWidth) + 8;
		h = fontHeight + 6;
		
		g.setFont(font);
		g.setColor(COLGRYLIGHT);
		g.drawRect(x, y, w, h);
		g.setColor(COLWHITE);
		g.drawString(title, x + 4, y + 3, 0);

	}

	/**
	 * Draws the title, then a number from GTR.ImgNum1 two pixels past the title's estimated width.
	 */
	public static void drawInfo(int x, int y, String title, int info, int color) {
		int w;
		w = title.length() * fontWidth;
		g.setColor(color);
		g.drawString(title, x, y, 0);

		drawNumber(GTR.ImgNum1, x + w + 2, y + 2, info, 0);
	}

	public static void drawInfo(int x, int y, String title, int info1, int info2, int color) {
		int w;
		w = title.length() * fontWidth;
		g.setColor(color);
		g.drawString(title, x, y, 0);

		drawTwoNumber(GTR.ImgNum1, x + w + 2, y + 4, info1, info2);
	}

	/**
	 * Cells are square, one tenth of ImgItems' width and ten to a row; seq picks column seq % 10
	 * and row seq / 10. Type 1 first draws cell 0 under the item.
	 */
	public static void drawItem(int seq, int x, int y, int type) {

		int w = GTR.ImgItems.getWidth() / 10;
		if (type == 1)
			DrawRegion(GTR.ImgItems, 0, 0, w, w, x, y);
		int xx = (seq % 10) * w;
		int yy = (seq / 10) * w;
		DrawRegion(GTR.ImgItems, xx, yy, w, w, x, y);

	}

	public static void drawBar(int x, int y, int w, int h, int slen, int LevelColor) {
		// Draws a black box with a light outline, then a bar slen - 2 wide and h - 3 high in
		// LevelColor, inset 2 pixels.
		int neww = slen - 2;
		g.setColor(BGColBlk);
		g.fillRect(x, y, w, h);
		g.setColor(BGColLgt); // Bar in light color
		g.drawRect(x, y, w, h);

		g.setColor(LevelColor);
		g.fillRect(x + 2, y + 2, neww, h - 3);
		

	}

	// img, v:0-maxv
	public static void drawLifeBar(LImage img, int x, int y, int v, int maxv) {
		// Draws the left v * w / maxv pixels of img. Example: a 100-pixel image with v 30 and maxv
		// 120 gives 25 pixels.
		int w = img.getWidth();
		int h = img.getHeight();
		int v1 = v * w / maxv;
		DrawRegion(img, 0, 0, v1, h, x, y);
	}

	public static void drawImgCenter(LImage img) {
		g.drawImage(img, GTR.scWidth / 2, GTR.scHeight / 2, V_H);
	}

	/**
	 * seq is 1-based over 16-pixel cells, ten to a row, and a value below 1 draws nothing.
	 * Example: seq 13 draws the cell at (32, 16).
	 */
	public static void drawItem(LImage img, int seq, int x, int y) {
		if (seq < 1)
			return;
		--seq;
		int n = (seq) % 10;
		int n2 = (seq) / 10;
		n *= 16;
		n2 *= 16;
		DrawRegion(img, n, n2, 16, 16, x, y);
	}
	
	public static void DrawRegion(LImage img, int x_s, int y_s, int w, int h, int x, int y){
		g.drawRegion(img, x_s, y_s, w, h, GAnim.GTRANS_NONE, x, y, T_L);
	}
	public static void DrawRegion(LImage img, int x_s, int y_s, int w, int h, int x, int y, int alig){ 
		g.drawRegion(img, x_s, y_s, w, h, GAnim.GTRANS_NONE, x, y, alig);
	}
	
	/**
	 * Arms the shake only when its counter is 0, so a running shake is not restarted; ScreenFlash
	 * follows the same rule.
	 */
	public static void ScreenRock(){
		if(ScrRock[0][0]==0){
			ScrRock[0][0]=10;
		}
	}
	public static void ScreenFlash(){
		if(ScrFlash[0]==0){
			ScrFlash[0]=20;
		}
	}
	public static void ScreenBlood(){
		ScBloodCnt=10;
	}
	/**
	 * Picks the corner frame from the frames left: 10 uses frame 0, 9 and 8 use frame 1, 7 and 6
	 * use frame 2, 5 to 3 use frame 3, and 2 and 1 use frame 4. The same image is drawn in all
	 * four screen corners, mirrored or rotated and anchored to each corner.
	 */
	public static void DrawScreenBlood(){
		int ind;
		if(ScBloodCnt<1)
			return;
		switch(ScBloodCnt){
		case 1:
		case 2:
			ind=4;
			break;
		case 3:
		case 4:
		case 5:
			ind=3;
			break;
		case 6:
		case 7:
			ind=2;
			break;
		case 8:
		case 9:
			ind=1;
			break;
		default:
			ind=0;
			break;
		}
		ScBloodCnt--;
		g.drawImage(ImgCorner[ind], 0, 0, T_L);
		g.drawRegion(ImgCorner[ind], 0, 0,ImgCorner[ind].getWidth(),ImgCorner[ind].getHeight(), GAnim.GTRANS_MIRROR,GTR.scWidth, 0, T_R);
		g.drawRegion(ImgCorner[ind], 0, 0,ImgCorner[ind].getWidth(),ImgCorner[ind].getHeight(), GAnim.GTRANS_MIRROR_ROT180,0, GTR.scHeight, B_L);
		g.drawRegion(ImgCorner[ind], 0, 0,ImgCorner[ind].getWidth(),ImgCorner[ind].getHeight(), GAnim.GTRANS_ROT180,GTR.scWidth, GTR.scHeight, B_R);
	}
	
	/**
	 * Reads the word table into strFile through LoadStrFromFile and allocates Words and ImgWd; it
	 * must run before InitWordInput.
	 */
	public static void CreateWordInput(){
		LoadStrFromFile("/sys/wd.pp");
		Words = new String[3];
		InputStr = "";
		InP = 0;
		InX = 0;
		InY = 1;
		
		ImgWd= new LImage[3];
	}
	/**
	 * Resets the entry, cuts strFile into three 100-character pages and loads one image per page.
	 * strFile must therefore hold at least 300 characters.
	 */
	public static void InitWordInput(){
		
		InputStr = "";
		InP = 0; // page
		InX = 0; // x = 0,1,2,3... col
		InY = 1; // y = 0 ,0 == key ,1~5.. letter
		Words[0] = strFile.substring(0, 100);
		Words[1] = strFile.substring(100, 200);
		Words[2] = strFile.substring(200, 300);
		
		ImgWd[0] = readImgFormFile(GTR.strUIDir2+ "wd0.png");
		ImgWd[1] = readImgFormFile(GTR.strUIDir2+ "wd1.png");
		ImgWd[2] = readImgFormFile(GTR.strUIDir2+ "wd2.png");

	}
	public static void FreeWordInput(){
		Words[0]=null;
		Words[1]=null;
		Words[2]=null;
		ImgWd[0]=null;
		ImgWd[1]=null;
		ImgWd[2]=null;
	}

	/**
	 * Row 0 holds four keys (page up, page down, delete, return), and rows 1 to 10 hold ten
	 * letters each. Moving between row 0 and row 1 resets the column because row 0 is narrower.
	 * Returns 0 for no event, 1 for return with text entered, 3 for return with none, and 2 when a
	 * letter is pressed with 4 or more characters already entered.
	 */
	public static int InputWordKey(int key){
		switch (key) {
		case GTR.TOUP:
			if (InY == 1)
				InX = 0;
			if (InY > 0)
				InY--;
			break;
		case GTR.TODN:
			if (InY == 0)
				InX = 0;
			if (InY < 10)
				InY++;
			break;
		case GTR.TOLF:
			if (InX > 0)
				InX--;
			break;
		case GTR.TORT:
			if (InY == 0) {
				if (InX < 3)
					InX++;
			} else if (InX < 9)
				InX++;
			break; // FIRE
		case 4:

			if (InY == 0) {
				if (InX == 0) { // Page UP
					if (InP > 0)
						InP--;
				} else if (InX == 1) { // Page DOWN
					if (InP < 2)
						InP++;
				} else if (InX == 2) { // DEL
					if (InputStr.length() > 0) {
						InputStr = InputStr.substring(0, InputStr.length() - 1);

					}
				} else if (InX == 3) { // RET
					if (InputStr.length() < 1)
						return (3); // Exit
					return (1); // Complete
				}
			} else {
				if (InputStr.length() > 3) {
					return (2); // full
				}
				// The letter index on the page is (InY - 1) * 10 + InX; example: row 3, column 4
				// gives 24.
				InputStr += Words[InP].charAt((InY * 10 - 10) + InX);
			}
			break;
		}
		return (0); // In input , No event at now.
	}


	/**
	 * degreeStep is 90 / 18 = 5, and adding half a step rounds to the nearest entry. Example: 37
	 * gives (37 + 2) / 5 = 7, so 147.
	 */
	private static int baseSin(int degree) {
		int degreeStep = 90 / (SINES.length - 1);
		return SINES[(degree + degreeStep / 2) / degreeStep];
	}

	/**
	 * Reduces u0 to within one turn, mirrors negative angles and folds each quadrant onto 0 to 90.
	 * Example: 200 gives -baseSin(20) = -88.
	 */
	public static int sinTimes256(int u0) {
		int u = u0 % 360;
		return (u < 0) ? -sinTimes256(-u) : ((u <= 90) ? baseSin(u)
				: ((u <= 180) ? baseSin(180 - u) : ((u <= 270) ? (-baseSin(u - 180)) : (-baseSin(360 - u)))));
	}

	/**
	 * Draws img in one-pixel strips, each clipped to a window curWaveWidth wide around the image's
	 * middle and shifted sideways by a sine offset. As frame rises to maxFrame, the window widens
	 * from 0 to full size and the swing shrinks to 0, so the image settles. numPeriod sets how
	 * many sine periods span the strips. With direction 0 the strips are rows, otherwise columns.
	 * The clip is left set to the last strip.
	 */
	public static final void drawContortImage(int frame, int maxFrame, int direction, LImage img, int x, int y,
			int numPeriod) {
		int imgWidth, imgHeight;
		if (direction == 0) {
			imgHeight = img.getWidth();
			imgWidth = img.getHeight();
		} else {
			imgWidth = img.getWidth();
			imgHeight = img.getHeight();
		}

		int numSample = imgWidth; // 波形上的采样点数
		int curWaveWidth = imgHeight * frame / maxFrame;
		int waveOffsetX = imgHeight / 2;
		int maxSwing = imgHeight * (maxFrame - frame) / (4 * maxFrame);
		int degreeStep = 360 * numPeriod / numSample;
		int degree = 360 * frame / maxFrame;
		for (int i = 0; i < numSample; i++) {
			int curSampleIndex = i;
			int drawOffset = maxSwing * sinTimes256(degree) >> 8;
			if (direction == 0) {
				g.setClip(x + waveOffsetX - curWaveWidth / 2 + drawOffset, y
						+ curSampleIndex, curWaveWidth, 1);
				g.drawImage(img, x + drawOffset, y, T_L);
			} else {
				g.setClip(x + curSampleIndex, y + waveOffsetX
						- curWaveWidth / 2 + drawOffset, 1, curWaveWidth);
				g.drawImage(img, x, y + drawOffset, T_L);
			}
			degree += degreeStep;
		}

	}

	/**
	 * Draws a region of sourceImage row by row, taking each row from a source row moved by a sine
	 * offset that also depends on the static time counter, so the ripple moves on every call. Only
	 * the nine listed anchor values are accepted, and the region must lie inside the image;
	 * otherwise IllegalArgumentException is thrown. The clip is left set to the last row.
	 */
	public static final void drawWaveRenderer(LImage sourceImage, boolean flip, int x_src, int y_src, int width,
			int height, int x_dest, int y_dest, int anchor) throws IllegalArgumentException {

		switch (anchor) {
		case 3:
		case 6:
		case 10:
		case 17:
		case 20:
		case 24:
		case 33:
		case 36:
		case 40:
			break;

		default:
			throw new IllegalArgumentException();
		}

		final int power = 1;

		if (power < 0 || power > 1) {
			throw new IllegalArgumentException();
		}

		if (x_src < 0 || y_src < 0 || width < 0 || height < 0 || x_src + width > sourceImage.getWidth() || y_src
				+ height > sourceImage.getHeight()) {
			throw new IllegalArgumentException();
		}

		final int rangeMax = height >> 3;

		int s, y, xOffset = 0, yOffset = 0;

		// Anchor bits 8 and 1 shift the region left by its full or half width, and bits 32 and 2
		// shift it up by its full or half height.
		if ((anchor & 8) != 0) {

			xOffset = -width;

		} else if ((anchor & 1) != 0) {

			xOffset = -(width >> 1);
		}

		if ((anchor & 32) != 0) {

			yOffset = -height;

		} else if ((anchor & 2) != 0) {

			yOffset = -(height >> 1);
		}

		time += 1;
		for (int t = 0; t < height; t++) {

			s = (int) (((rangeMax) * (t + 20) * Math.sin(rangeMax * (double) (height - t) / (t + 1) + time)) / height * power);

			// The clamp keeps t + s within 0..height-1, so each row is taken from inside the
			// region.
			if (t + s < 0) { // boundary clamp

				s = -t;

			} else if (t + s >= height) { // boundary clamp

				s = height - t - 1;
			}

			g.setClip(x_dest + xOffset, y_dest + yOffset + t, width, 1);

			// With flip, destination row t shows source row y_src + height - 1 - t - s, which
			// mirrors the region vertically; without flip, it shows row y_src + t + s.
			if (flip) {

				y = s + y_dest + yOffset - y_src - height + 1 + (t << 1);

			} else {

				y = y_dest + yOffset - y_src - s;
			}

			g.drawImage(sourceImage, x_dest + xOffset - x_src, y, T_L);
		}
	}
	public static void CleanScreen(int color){
		g.setColor(color);
		g.fillRect(0, 0, GTR.scWidth, GTR.scHeight);
	}
	public static final void drawArc(int endx, int endy, int w, int h, int MsOfFinish, int sweepLength,
			boolean mode, int alig, LGraphics g) {
		int yy;
		// Resets the clip to the full screen, then draws an arc, or fills it when mode is true, in
		// color 0. The arc's box has its left edge at endx and, unless alig is T_L, its bottom
		// edge at endy.
		g.setClip(0, 0, GTR.scWidth, GTR.scHeight);
		yy = endy;
		if (alig != T_L) {
			yy -= h;
		}
		g.setColor(0);
		if (mode)
			g.fillArc(endx, yy, w, h, MsOfFinish, sweepLength);
		else
			g.drawArc(endx, yy, w, h, MsOfFinish, sweepLength);
	}

	// start game effects
	public static void drawStartEffect(int count) {
		// For count 0 to 9, fills four quarter arcs starting at 0, 90, 180 and 270 degrees, each
		// sweeping (10 - count) * 9 degrees, in a box of side 2 * GTR.ClearScreenRD centered on
		// the screen. Count 0 covers the whole disc, and count 9 leaves four 9-degree wedges.
		if (count >= 10)
			return;
		for (int i = 0; i < 4; i++)
			drawArc(GTR.scWidth / 2 - GTR.ClearScreenRD, GTR.scHeight / 2 + GTR.ClearScreenRD,
					GTR.ClearScreenRD + GTR.ClearScreenRD, GTR.ClearScreenRD + GTR.ClearScreenRD, i * 90, (10 - count) * 9, true,
					0, g);

		return;
	}

	// goto next level's effects..
	public static void drawPassEffect(int count) {
		// From count 10 on, the screen is filled with the fixed color 1048576. Before that, four
		// arcs in a centered 500-pixel box each sweep (count + 1) * 9 degrees, from 9 at count 0
		// to 90 at count 9.
		if (count >= 10) {
			CleanScreen(1048576);
			return;
		}

		for (int i = 0; i < 4; i++) {
			drawArc(GTR.scWidth / 2 - 250, GTR.scHeight / 2 + 250, 500, 500, i * 90, (count + 1) * 9,
					true, 0, g);
		}
		return;
	}

}
