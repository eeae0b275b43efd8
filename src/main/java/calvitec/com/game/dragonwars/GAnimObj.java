package calvitec.com.game.dragonwars;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

class GAnimObj {

	// 讀取動畫資料
	private GAnim data;

	// 變數設定 開始
	public int spx, spy;

	// 執行動畫
	public boolean RunFlag = false;

	// 0:正向 1:Y鏡向 2:X鏡向
	public byte ActMirr = 0x00;

	/** The animation being played. */
	private int animation;

	/** The current frame index. */
	private int frame;

	/** The total number of frames in the current animation. */
	private int frameCount;

	/** The current frame index in the frame pool. */
	private int framePoolPointer;

	/** The number of game cycles to delay, before drawing the next frame. */
	private int delayCount;

	/** The loop offset. */
	private int loopOffset;

	private final Matrix tmp_matrix; //鏡向

	public Bitmap newBitmap;

	public void SetXY(int x, int y) {
		spx = x;
		spy = y;
	};

	public void Move(int dx, int dy) {
		spx += dx;
		spy += dy;
	};

	public void SetActMirror(int val) {
		ActMirr = (byte) val;
	}

	public int GetActMirror() {
		return ActMirr;
	}

	public void StartAction(int Number) {
		animation = Number;
		// Each animation owns two entries in animationTable: first and last frame index. For
		// entries 10 and 13 the count is 13 - 10 + 1 = 4.
		int baseIndex = animation << 1;
		frameCount = data.animationTable[baseIndex + 1]
				- data.animationTable[baseIndex] + 1;
		setFrame(0);
		notifyStartOfAnimation();
	}

	/**
	 * Construtor da classe GAnimObj.
	 * 
	 * @param da
	 *            A classe GAnim.
	 */
	GAnimObj(GAnim da) {
		tmp_matrix = new Matrix();
		data = da;
	}

	/**
	 * Retornar a animação atual que está em execução.
	 * 
	 * @return Valor da animação.
	 */
	public int getAnimation() {
		return animation;
	}

	/**
	 * Retornar o número de frames da animação atual.
	 * 
	 * @return Total de frames da animação atual.
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Retornar o frame atual que está sendo executado.
	 * 
	 * @return Valor do frame atual.
	 */
	public int getCurrentFrame() {
		return frame;
	}

	/**
	 * Definir o frame em execução.
	 * 
	 * @param frameValue
	 *            O frame a ser executado.
	 */
	public void setFrame(int frameValue) {
		frame = frameValue;
		// Resetting the delay here means each frame waits its full delay again after any jump,
		// including loop restarts.
		delayCount = 0;
		// Each frame takes four ints in frameTable: pool pointer, delay, deltaX and deltaY. This
		// reads the first of them.
		int frameIndex = data.animationTable[animation << 1] + frame;
		framePoolPointer = data.frameTable[frameIndex << 2];
	}

	/**
	 * Definir o loop da animação.
	 * 
	 * @param offset
	 *            Definição de looping.
	 */
	public void setLoopOffset(int offset) {
		loopOffset = offset;
	}

	/**
	 * Retornar o total de animações.
	 * 
	 * @return Total de animações.
	 */
	public int getAnimationCount() {
		return (data.animationTable.length >>> 1);
	}

	/**
	 * Retornar o total de retângulos de colisão do frame atual.
	 * 
	 * @return Total de retângulos de colisão do frame atual.
	 */
	public int getCollidesCount() {
		int count = 0;
		// frameTableIndex holds a [begin, end) range into framePoolTable for each pool entry.
		// Every record in that range is four ints: clip, x, y, type.
		int begin = data.frameTableIndex[framePoolPointer << 1];
		int end = data.frameTableIndex[(framePoolPointer << 1) + 1];
		// This only counts records, so clip, x and y are skipped. The loop assumes end - begin is
		// a multiple of four.
		for (int n = begin; n < end;) {
			n++;
			n++;
			n++;
			if (((byte) data.framePoolTable[n++]) == POSITIONERRECTANGLE_FLAG)
				count++;
		}
		return count;
	}

	/**
	 * Retornar o valor do offset de uma colisão.
	 * 
	 * @param index
	 *            O índice da posição de um offset.
	 * @return Valor do offset.
	 */
	public int[] getCollisionRect(int index) {
		int ind = -1;
		int begin = data.frameTableIndex[framePoolPointer << 1];
		int end = data.frameTableIndex[(framePoolPointer << 1) + 1];
		for (int n = begin; n < end;) {
			// The same rect array is returned on every call, so a caller must copy the values
			// before asking for another index.
			int clip = data.framePoolTable[n++];
			int x = data.framePoolTable[n++];
			int y = data.framePoolTable[n++];
			int type = (byte) data.framePoolTable[n++];
			if (type == POSITIONERRECTANGLE_FLAG) {
				ind++;
				// index counts only positioner rectangles, not every pool record. Index 0 is the
				// first rectangle in the frame.
				if (ind != index) {
					continue;
				}
				clip <<= 1;
				rect[2] = data.positionerRectangleClipPool[clip];
				rect[3] = data.positionerRectangleClipPool[clip + 1];
				int orientation = getSpriteOrientation();
				// Mirroring about the sprite origin also moves the far edge to the near side. For
				// x = 5 and width 10, the result is -15, so the box covers -15..-5.
				if (orientation == 1) {
					x += rect[2];
					x = -x;
				} else if (orientation == 2) {
					y += rect[3];
					y = -y;
				}
				rect[0] = x;
				rect[1] = y;
				return rect;
			}
		}
		// A null here makes getCollidesX/Y/Width/Height throw, so index must be below
		// getCollidesCount().
		return null;
	}

	/**
	 * Retornar o valor do Offset da posição X de uma colisão.
	 * 
	 * @param index
	 *            O offset da posição de uma posição de colisão.
	 * @return Valor do Offset da posição X de uma colisão.
	 */
	public int getCollidesX(int index) {
		// Like the other three getters, this rescans the frame on every call.
		return getCollisionRect(index)[0];
	}

	/**
	 * Retornar o valor do Offset da posição Y de uma colisão.
	 * 
	 * @param index
	 *            O offset da posição de uma posição de colisão.
	 * @return Valor do Offset da posição Y de uma colisão.
	 */
	public int getCollidesY(int index) {
		return getCollisionRect(index)[1];
	}

	/**
	 * Retornar o valor do Offset da posição Largura i de uma colisão.
	 * 
	 * @param index
	 *            O offset da posição de uma posição de colisão.
	 * @return Valor do Offset da posição Largura de uma colisão.
	 */
	public int getCollidesWidth(int index) {
		return getCollisionRect(index)[2];
	}

	/**
	 * Retornar o valor do Offset da posição Altura de uma colisão.
	 * 
	 * @param index
	 *            O offset da posição de uma posição de colisão.
	 * @return Valor do Offset da posição Altura de uma colisão.
	 */
	public int getCollidesHeight(int index) {
		return getCollisionRect(index)[3];
	}

	/**
	 * Executar a animação uma vez.
	 */
	public void RunAction() {
		setLoopOffset(-1);
		update();
	}

	/**
	 * Executar a animação em looping.
	 */
	public void RunActionLoop() {
		setLoopOffset(0);
		update();
	}

	/**
	 * Atualizar o frame da animação.
	 */
	public void update() {
		int frameIndex = data.animationTable[animation << 1] + frame;
		// A frame stays up for delay + 1 calls to update(). The call that moves to the next frame
		// also counts toward it, through the increment at the end.
		if (delayCount < data.frameTable[(frameIndex << 2) + 1]) {
			delayCount++;
		} else {
			// On the last frame, loopOffset >= 0 sets frame to loopOffset - 1, so the following
			// setFrame(frame + 1) lands exactly on loopOffset.
			if (frame >= frameCount - 1) {
				if (loopOffset >= 0) {
					frame = loopOffset - 1;
				} else {
					// In one-shot mode the animation stays on its last frame and only clears
					// RunFlag. Further calls keep returning from here.
					notifyEndOfAnimation();
					return;
				}
			}
			setFrame(frame + 1);
			// This is recomputed because setFrame changed frame. The delta belongs to the frame
			// just entered.
			frameIndex = data.animationTable[animation << 1] + frame;
			int deltaX = data.frameTable[(frameIndex << 2) + 2];
			int deltaY = data.frameTable[(frameIndex << 2) + 3];
			updateSpritePositionBy(
					getSpriteOrientation() == 1 ? -deltaX : deltaX,
					getSpriteOrientation() == 2 ? -deltaY : deltaY);
			delayCount++;
		}
	}

	/**
	 * O método draw é responsável por desenhar o frame atual da animação.
	 * 
	 * @param g
	 *            O contexto gráfico na qual será realizada a operação.
	 */
	public void draw(LGraphics g, int offx, int offy) {
		int begin = data.frameTableIndex[(framePoolPointer << 1)];
		int end = data.frameTableIndex[(framePoolPointer << 1) + 1];
		for (int n = begin; n < end;) {
			int clip = data.framePoolTable[n++];
			int x = data.framePoolTable[n++];
			int y = data.framePoolTable[n++];
			byte type = (byte) data.framePoolTable[n++];
			// Bit 0 clear marks an image record. All the shape and positioner flags below are odd,
			// so only images are drawn here.
			if ((type & 1) == IMAGE_FLAG_NONE) {
				// The image index is bits 3-7 and the transform is bits 0-2. Bit 0 is always clear
				// at this point, so transform >> 1 gives 0..3 with bit 1 = HFLIP and bit 2 =
				// VFLIP.
				byte images = (byte) ((type & 0xf8) >> 3);
				byte transform = (byte) (type & 0x07);
				drawImageClip(g, x, y, images, clip, (byte) (transform >> 1),
						offx, offy);
			}
		}
	}

	/**
	 * Desenhar uma imagem delimitada.
	 * 
	 * @param g
	 *            Contexto gráfico da plataforma.
	 * @param x
	 *            Valor da posição X da Imagem.
	 * @param y
	 *            Valor da Posição Y da Imagem.
	 * @param images
	 *            Índice da imagem.
	 * @param clip
	 *            Delimitar a área da imagem.
	 * @param transform
	 *            Orientação do clip.
	 */
	protected void drawImageClip(LGraphics g, int x, int y, byte images,
			int clip, byte transform, int offx, int offy) {
		int base = clip << 2;
		int rx = data.imageClipPool[base++];
		int ry = data.imageClipPool[base++];
		int rw = data.imageClipPool[base++];
		int rh = data.imageClipPool[base++];
		int orientation = getSpriteOrientation();
		// This combines the record's flip with the sprite mirror. Equal values cancel to 0, two
		// different non-zero flips give 3 (both), and otherwise the non-zero one is kept.
		transform = (byte) (transform == orientation ? 0
				: transform != 0x00 && orientation != 0x00 ? 3
						: transform + orientation);
		if (orientation == 1) {
			x += rw;
			x = -x;
		} else if (orientation == 2) {
			y += rh;
			y = -y;
		}

		// With split clips, only the position is computed and nothing is drawn.
		if (data.splitImageClips) {
			x += getSpriteDrawX();
			y += getSpriteDrawY();
		} else {

			LImage image = data.Img[images];

			// This swaps the codes so transform 1 (H flip) maps to GTRANS_MIRROR and transform 2 maps to
			// GTRANS_MIRROR_ROT180. The cases from GTRANS_MIRROR_ROT270 on cannot be reached from here.
			int mirror = 0;
			if (transform == 0x01)
				mirror = GAnim.GTRANS_MIRROR;
			else if (transform == 0x02)
				mirror = GAnim.GTRANS_MIRROR_ROT180;
			else if (transform == 0x03)
				mirror = GAnim.GTRANS_ROT180;
			x += getSpriteDrawX();
			y += getSpriteDrawY();

			int ax = x - offx;
			int ay = y - offy;

			tmp_matrix.reset();
			switch (mirror) {

				case GAnim.GTRANS_MIRROR_ROT180:
					tmp_matrix.preScale(-1f, 1f);
					tmp_matrix.preRotate(-180);
					break;

				case GAnim.GTRANS_MIRROR:
					// 水平反轉		
					tmp_matrix.preScale(-1f, 1f);

					break;

				case GAnim.GTRANS_ROT180:
					//旋轉180度
					tmp_matrix.preRotate(180);
					break;

				case GAnim.GTRANS_MIRROR_ROT270:
					//水平反轉並逆時鐘旋轉270度
					tmp_matrix.preScale(-1f, 1f);
					tmp_matrix.preRotate(-270);
					break;

				case GAnim.GTRANS_ROT90:
					//順時鐘旋轉90度
					tmp_matrix.preRotate(90);
					break;

				case GAnim.GTRANS_ROT270:
					//順時鐘旋轉270度
					tmp_matrix.preRotate(270);
					break;

				case GAnim.GTRANS_MIRROR_ROT90:
					//水平反轉並逆時鐘旋轉90度
					tmp_matrix.preScale(-1f, 1f);
					tmp_matrix.preRotate(-90);
					break;
			}
			// A new bitmap is allocated on every draw of every image record, and it is kept in
			// newBitmap until the next call.
			newBitmap = Bitmap.createBitmap(image.getBitmap(), rx, ry, rw, rh,
					tmp_matrix, true);
			g.drawBitmap(newBitmap, ax, ay);

		}
	}

	private final byte IMAGE_FLAG_NONE = 0;
	private final byte IMAGE_FLAG_HFLIP = 2;
	private final byte IMAGE_FLAG_VFLIP = 4;
	private final byte ELLIPSE_FLAG_NONE = 1;
	private final byte ELLIPSE_FLAG_FILLED = 3;
	private final byte LINE_FLAG = 5;
	private final byte RECTANGLE_FLAG_NONE = 7;
	private final byte RECTANGLE_FLAG_FILLED = 9;
	private final byte ROUNDEDRECTANGLE_FLAG_NONE = 11;
	private final byte ROUNDEDRECTANGLE_FLAG_FILLED = 13;
	private final byte POSITIONERRECTANGLE_FLAG = 15;

	/**
	 * This is a shared buffer that getCollisionRect overwrites.
	 */
	private int[] rect = new int[4];

	/**
	 * Desenha uma elipse.
	 * 
	 * @param g
	 *            Contexto gráfico.
	 * @param x
	 *            Posição X da Elipse.
	 * @param y
	 *            Posição Y da Elipse.
	 * @param width
	 *            Tamanho horizontal.
	 * @param height
	 *            Tamanho Vertical.
	 * @param startAngle
	 *            Angulo Inicial.
	 * @param arcAngle
	 *            Quantidade de ângulo.
	 * @param rgb
	 *            Cor RGB.
	 * @param drawn
	 *            Preencher a elipse.
	 */
	protected void drawEllipseClip(LGraphics g, int x, int y, int width,
			int height, int startAngle, int arcAngle, int rgb, boolean drawn) {
		int orientation = getSpriteOrientation();
		if (orientation == 1) {
			x += width;
			x = -x;
		} else if (orientation == 2) {
			y += height;
			y = -y;
		}
		x += getSpriteDrawX();
		y += getSpriteDrawY();
		g.setColor(rgb);
		if (drawn) {
			g.fillArc(x, y, width, height, startAngle, arcAngle);
		} else {
			g.drawArc(x, y, width, height, startAngle, arcAngle);
		}
	}

	/**
	 * Desenha uma linha.
	 * 
	 * @param g
	 *            Contexto gráfico.
	 * @param x1
	 *            Posição X inicial da linha.
	 * @param y1
	 *            Posição Y inicial da linha.
	 * @param x2
	 *            Posição X final da linha.
	 * @param y2
	 *            Posição Y final da linha.
	 * @param rgb
	 *            Cor RGB.
	 */
	protected void drawLineClip(LGraphics g, int x1, int y1, int x2, int y2,
			int rgb) {
		int orientation = getSpriteOrientation();
		if (orientation == 1) {
			// Line endpoints are negated without a width offset, because a line has no extent to
			// shift.
			x1 = -x1;
			x2 = -x2;
		} else if (orientation == 2) {
			y1 = -y1;
			y2 = -y2;
		}
		x1 += getSpriteDrawX();
		x2 += getSpriteDrawX();
		y1 += getSpriteDrawY();
		y2 += getSpriteDrawY();

		g.setColor(rgb);

		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Desenha um recangulo.
	 * 
	 * @param g
	 *            Contexto gráfico.
	 * @param x
	 *            Posição X do Rectangle.
	 * @param y
	 *            Posição Y do Rectangle.
	 * @param width
	 *            Largura horizontal.
	 * @param height
	 *            Altura.
	 * @param rgb
	 *            Cor RGB.
	 * @param drawn
	 *            Desenhar Cor Sólida.
	 */
	protected void drawRectangleClip(LGraphics g, int x, int y, int width,
			int height, int rgb, boolean drawn) {
		g.setColor(rgb);
		int orientation = getSpriteOrientation();
		if (orientation == 1) {
			x += width;
			x = -x;
		} else if (orientation == 2) {
			y += height;
			y = -y;
		}
		x += getSpriteDrawX();
		y += getSpriteDrawY();
		if (drawn) {
			g.fillRect(x, y, width, height);
		} else {
			g.drawRect(x, y, width, height);
		}
	}

	/**
	 * Desenha um recangulo curvo.
	 * 
	 * @param g
	 *            Contexto gráfico.
	 * @param x
	 *            Posição X do Roung Rectangle.
	 * @param y
	 *            Posição Y do Roung Rectangle.
	 * @param width
	 *            Largura horizontal.
	 * @param height
	 *            largura vertical.
	 * @param arcWidth
	 *            curvatura do arco horizontal.
	 * @param arcHeight
	 *            curvatura do arco vertical.
	 * @param rgb
	 *            Cor RGB.
	 * @param drawn
	 *            Desenhar Cor Sólida.
	 */
	protected void drawRoundedRectangleClip(LGraphics g, int x, int y,
			int width, int height, int arcWidth, int arcHeight, int rgb,
			boolean drawn) {
		int orientation = getSpriteOrientation();
		if (orientation == 1) {
			x += width;
			x = -x;
		} else if (orientation == 2) {
			y += height;
			y = -y;
		}
		x += getSpriteDrawX();
		y += getSpriteDrawY();

		g.setColor(rgb);
		if (drawn) {
			g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		} else {
			g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
	}

	private int getSpriteDrawX() {
		return spx;
	}

	private int getSpriteDrawY() {
		return spy;
	}

	/**
	 * Deslocamento por frame; não altera as coordenadas do Sprite.
	 * 
	 * @param dX
	 *            O valor X.
	 * @param dY
	 *            O valor Y.
	 */
	private void updateSpritePositionBy(int dX, int dY) {
	}

	/**
	 * Retornar a orientação do Sprite.
	 * 
	 * @return 0: normal, 1: inversão horizontal, 2: inversão vertical.
	 */
	public byte getSpriteOrientation() {
		return ActMirr;
	}

	/**
	 * Notificar sobre o inicio da animação.
	 */
	private void notifyStartOfAnimation() {
		RunFlag = true;
	}

	/**
	 * Notificar sobre o fim da animação.
	 */
	private void notifyEndOfAnimation() {
		RunFlag = false;
	}

	public void Stop() {
		RunFlag = false;
	}

}
