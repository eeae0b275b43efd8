/*
 * Parses a binary sprite description from the Android assets into flat short and int tables with
 * fixed strides, and holds the images those tables refer to. The two-argument constructor parses
 * the data and puts its image in slot 0. LinkToAnimData lets another instance reuse the parsed
 * tables with its own images. The GTRANS constants name transform codes.
 */
package calvitec.com.game.dragonwars;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.InputStream;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LImage;

public class GAnim
{
  public static final int GTRANS_MIRROR = 2;
  public static final int GTRANS_MIRROR_ROT180 = 1;
  public static final int GTRANS_MIRROR_ROT270 = 4;
  public static final int GTRANS_MIRROR_ROT90 = 7;
  public static final int GTRANS_NONE = 0;
  public static final int GTRANS_ROT180 = 3;
  public static final int GTRANS_ROT270 = 6;
  public static final int GTRANS_ROT90 = 5;
  public short[] animationTable;
  public int[] ellipseClipPool;
  public short[] framePoolTable;
  public short[] frameTable;
  public short[] frameTableIndex;
  public short[] imageClipPool;
  public short[] imageIndex;
  public int[] lineClipPool;
  public LImage[] Img = new LImage[10];
  public short[] positionerRectangleClipPool;
  public int[] rectangleClipPool;
  public int[] roundedRectangleClipPool;
  public boolean splitImageClips = false;

  GAnim()
  {
  }

  /**
   * Replaces the default array with 5 slots, so LoadAnimImg accepts only indices 0 to 4 on
   * instances built this way.
   */
  GAnim(LImage img, String datafile) {
	 Img = new LImage[5];
	 LoadAnimData(datafile);
	 LoadAnimImg(0, img);
	 
  }
  
  public void LoadAnimImg(int ind, LImage img)
  {
    // Both bounds are checked because Img may hold 5 or 10 slots. An index outside them is ignored
    // without error.
    if ((ind >= 0) && (ind < 10) && (ind < this.Img.length))
      this.Img[ind] = img;
  }

  public void FreeAnimImg()
  {
    // Only image references are dropped; the parsed tables stay usable.
    for (int i = 0; ; i++)
    {
      if (i >= this.Img.length)
        return;
      this.Img[i] = null;
    }
  }

  public void LoadAnimData(String spriteName)
  {
    AssetManager assetManager = LSystem.getActivity().getAssets();
    try {
	 // Asset paths are relative, so the first character is dropped, which expects the caller's
	 // path to start with a slash.
	 InputStream is = assetManager.open(spriteName.substring(1));
  	 DataInputStream dstrm = new DataInputStream(is);
       // A header short and a string are read only to advance the stream.
       dstrm.readShort();
       dstrm.readUTF();
       int noOfAnimation = dstrm.readByte();
       // Two shorts per animation.
       this.animationTable = new short[noOfAnimation << 1];
       for (int i = 0; i < noOfAnimation; i++)
       {
         this.animationTable[(i * 2)] = dstrm.readShort();
         this.animationTable[(1 + i * 2)] = dstrm.readShort();
       }
       int totalNoOfFrame = dstrm.readShort();
       // Four entries per frame; the second is read as a single byte.
       this.frameTable = new short[totalNoOfFrame * 4];
       for (int i = 0; i < totalNoOfFrame; i++)
       {
         this.frameTable[(i * 4)] = dstrm.readShort();
         this.frameTable[(1 + i * 4)] = dstrm.readByte();
         this.frameTable[(2 + i * 4)] = dstrm.readShort();
         this.frameTable[(3 + i * 4)] = dstrm.readShort();
       }
       int poolLength = dstrm.readShort();
       // Each pool clip takes four shorts, so a pool length of 40 holds 10 clips.
       int totalNumberOfClips = poolLength >> 2;
       this.framePoolTable = new short[poolLength];
       int noOfFrameInPool = dstrm.readShort();
       short index = 0;
       this.frameTableIndex = new short[noOfFrameInPool << 1];
       for (int i = 0; i < noOfFrameInPool; i++)
       {
         // Each pooled frame stores the first and the last index, inclusive, of its clips in
         // framePoolTable. A first frame with 3 clips gets 0 and 11. A frame with no clips gets a
         // last index one below its first.
         this.frameTableIndex[(i * 2)] = index;
         short noOfClips = dstrm.readShort();
         for (int j = 0; j < noOfClips; j++)
         {
           // The fourth entry is a flag byte: bits 3 to 7 give the image id, and bits 0 to 2 are
           // the orientation bits gathered below.
           this.framePoolTable[index++] = dstrm.readShort();
           this.framePoolTable[index++] = dstrm.readShort();
           this.framePoolTable[index++] = dstrm.readShort();
           this.framePoolTable[index++] = dstrm.readByte();
         }
         this.frameTableIndex[(1 + i * 2)] = (short)(index - 1);
       }
       int noOfImagesClips = dstrm.readShort();
       int noOfImages = dstrm.readByte();
       // Four shorts per image clip, laid out consecutively across all images.
       this.imageClipPool = new short[noOfImagesClips << 2];
       index = 0;
       this.imageIndex = new short[noOfImages];
       short noOfClipsRead = 0;
       for (int i = 0; i < noOfImages; i++)
       {
         // Running clip offset: images with 3 and 5 clips get offsets 0 and 3.
         this.imageIndex[i] = noOfClipsRead;
         int noOfClipsInThisImage = dstrm.readShort();
         LImage[][] images = new LImage[noOfClipsInThisImage][];
         // orientation flags used by the clips; computed but not kept
         byte orientationUsedInStudio;
         for (int j = 0; j < noOfClipsInThisImage; j++)
         {
           this.imageClipPool[index++] = dstrm.readShort();
           this.imageClipPool[index++] = dstrm.readShort();
           this.imageClipPool[index++] = dstrm.readShort();
           this.imageClipPool[index++] = dstrm.readShort();
           if (this.splitImageClips)
           {
             orientationUsedInStudio = 0;
             for (int k = 0; k < totalNumberOfClips; k++)
             {
               int pos = k << 2;
               int clipIndex = this.framePoolTable[pos];
               short flag = this.framePoolTable[(pos + 3)];
               byte imageId = (byte)((flag & 0xF8) >> 3);
               // Compares the clip's position within its own image with j, so only clips pointing
               // at the current clip of image i contribute.
               if ((clipIndex - this.imageIndex[imageId] == j) && ((flag & 0x1) == 0) && (imageId == i))
                 orientationUsedInStudio = (byte)(orientationUsedInStudio | (flag & 0x7));
             }
           }
         }
         noOfClipsRead += noOfClipsInThisImage;
         if (!this.splitImageClips)
         {
           orientationUsedInStudio = 0;
           for (int k = 0; k < totalNumberOfClips; k++)
           {
             short flag = this.framePoolTable[((k << 2) + 3)];
             byte imageId = (byte)((flag & 0xF8) >> 3);
             if (((flag & 0x1) == 0) && (imageId == i))
               orientationUsedInStudio = (byte)(orientationUsedInStudio | (flag & 0x7));
           }
         }
       }
       // The sections carry no tags, so they must be read in exactly this order and with these
       // sizes.
       int noOfEllipseClip = dstrm.readShort();
       // Five ints per ellipse: four values read as shorts, then one full int.
       this.ellipseClipPool = new int[noOfEllipseClip * 5];
       for (int i = 0; i < noOfEllipseClip; i++)
       {
         this.ellipseClipPool[(i * 5)] = dstrm.readShort();
         this.ellipseClipPool[(1 + i * 5)] = dstrm.readShort();
         this.ellipseClipPool[(2 + i * 5)] = dstrm.readShort();
         this.ellipseClipPool[(3 + i * 5)] = dstrm.readShort();
         this.ellipseClipPool[(4 + i * 5)] = dstrm.readInt();
       }
       int noOfLineClip = dstrm.readShort();
       // Three ints per line: two shorts, then one int. Rectangles below use the same layout,
       // rounded rectangles use the ellipse layout, and positioner rectangles use two shorts each.
       this.lineClipPool = new int[noOfLineClip * 3];
       for (int i = 0; i < noOfLineClip; i++)
       {
         this.lineClipPool[(i * 3)] = dstrm.readShort();
         this.lineClipPool[(1 + i * 3)] = dstrm.readShort();
         this.lineClipPool[(2 + i * 3)] = dstrm.readInt();
       }
       int noOfRectangleClip = dstrm.readShort();
       this.rectangleClipPool = new int[noOfRectangleClip * 3];
       for (int i = 0; i < noOfRectangleClip; i++)
       {
         this.rectangleClipPool[(i * 3)] = dstrm.readShort();
         this.rectangleClipPool[(1 + i * 3)] = dstrm.readShort();
         this.rectangleClipPool[(2 + i * 3)] = dstrm.readInt();
       }
       int noOfRoundedRectangleClip = dstrm.readShort();
       this.roundedRectangleClipPool = new int[noOfRoundedRectangleClip * 5];
       for (int i = 0; i < noOfRoundedRectangleClip; i++)
       {
         this.roundedRectangleClipPool[(i * 5)] = dstrm.readShort();
         this.roundedRectangleClipPool[(1 + i * 5)] = dstrm.readShort();
         this.roundedRectangleClipPool[(2 + i * 5)] = dstrm.readShort();
         this.roundedRectangleClipPool[(3 + i * 5)] = dstrm.readShort();
         this.roundedRectangleClipPool[(4 + i * 5)] = dstrm.readInt();
       }
       int noOfPositionerRectangleClip = dstrm.readShort();
       this.positionerRectangleClipPool = new short[noOfPositionerRectangleClip << 1];
       for (int i = 0; i < noOfPositionerRectangleClip; i++)
       {
         this.positionerRectangleClipPool[(i * 2)] = dstrm.readShort();
         this.positionerRectangleClipPool[(1 + i * 2)] = dstrm.readShort();
       }
       dstrm.close();
       return;
    }
    catch (Exception e) {
	 // A read failure is only printed. Tables assigned before it hold their new arrays, and the
	 // rest keep their earlier values, which are null on a fresh instance.
	 e.printStackTrace();
    }
  }

  /**
   * Shares the arrays by reference, so both instances see the same tables. Img and splitImageClips
   * stay per instance.
   */
  public void LinkToAnimData(GAnim anm)
  {
    this.animationTable = anm.animationTable;
    this.frameTable = anm.frameTable;
    this.framePoolTable = anm.framePoolTable;
    this.imageClipPool = anm.imageClipPool;
    this.ellipseClipPool = anm.ellipseClipPool;
    this.lineClipPool = anm.lineClipPool;
    this.rectangleClipPool = anm.rectangleClipPool;
    this.roundedRectangleClipPool = anm.roundedRectangleClipPool;
    this.positionerRectangleClipPool = anm.positionerRectangleClipPool;
    this.frameTableIndex = anm.frameTableIndex;
    this.imageIndex = anm.imageIndex;
  }
}
