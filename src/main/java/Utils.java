/*
 * Holds shared game settings, an indexed text table, integer sine and cosine, a helper for a
 * one-record persistent store and a builder for wave layouts. sin and cos read a quarter-wave
 * table, scaled by 10000 for each whole degree, and map the other quadrants onto it by symmetry.
 * saveRecord wraps the MIDP RecordStore so that a store keeps its data in record 1.
 */
import javax.microedition.rms.RecordStore;

public final class Utils
{
	public static byte lastStage = 5;
	public static byte startStage = 1;
	public static byte startBombs = 5;
	public static byte startLives = 5;

	public static final byte[] indexTable = new byte[] { 0, 1, 2, 3, 4, 5 };
	private static final String[] strings = new String[] {"新游戏", "继续游戏", "排行榜", "游戏设置", "帮助说明", "退出", "海皇咆哮", "游戏说明:\n\n操作说明:\n手机键：２上８下４左６右５确定９必杀\n调出主菜单:左软键\n确定:右软键\n返回:左软键\n\n开发商：示例游戏工作室\n代理商：样本发行社\n客服电话：000-0000000\n客服E-mail:support@game.example", "", "", "", "按任意键继续", "", "", "", "通关", "返回", "声音", "请稍候...", "确定", "胜利", "请输入姓名", "", "", "", "开", "关", "", ""};
	private static final short[] sinTable = new short[] { 0, 175, 349, 524, 698, 872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924, 3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000 };
	public static final short[][] scrollTable = new short[][] {{0, 0, 1, 0, 2, 0, 3}, {0, 0, 1, 0, 2, 0, 3}, {0, 0, 1, 0, 2, 0, 3}, {0, 0, 1, 0, 2, 0, 3}, {0, 0, 1, 0, 2, 0, 3}};

	public static final String getText(int index)
	{
		// An index outside the table throws ArrayIndexOutOfBoundsException.
		return strings[index];
	}

	public static final short sin(int angle)
	{
		// Negative angles are folded into the range 1 to 360, so -30 becomes 330, which takes the
		// last branch and returns -sinTable[30] = -5000. An angle of exactly 360 is left as it is
		// and gives -sinTable[0] = 0.
		if (angle > 360) angle %= 360;
		else if (angle < 0) angle = 360 - (-angle) % 360;

		if (angle < 180)
		{
			if (angle < 90) return sinTable[angle];
			else return sinTable[180 - angle];
		}
		else if (angle < 270)
			{
				return (short)(-sinTable[angle - 180]);
			}
			else return (short)(-sinTable[360 - angle]);
	}

	public static final short cos(int angle)
	{
		if (angle > 360) angle %= 360;
		else if (angle < 0) angle = 360 - (-angle) % 360;

		if (angle < 180)
		{
			// cos(x) reads sin(90 - x) from the table; for 120 degrees the second branch returns
			// -sinTable[30] = -5000.
			if (angle < 90) return sinTable[90 - angle];
			else return (short)(-sinTable[angle - 90]);
		}
		else if (angle < 270)
			{
				return (short)(-sinTable[270 - angle]);
			}
			else return sinTable[angle - 270];
	}

	// With load set, returns record 1 of the store; otherwise replaces the store's content with data.
	public static final byte[] saveRecord(boolean load, byte[] data, String storeName)
	{
		byte[] result = null;
		if (data == null && !load)
		{
			return null;
		}
		else
		{
			if (!load)
			{
				try
				{
					// Saving deletes the store first, so the reopened store is normally empty and
					// the data goes in through addRecord as record 1.
					RecordStore.deleteRecordStore(storeName);
				}
				catch (Exception e)
				{
				}
			}
			RecordStore store = null;
			try
			{
				// Every failure is swallowed, so a load from a missing or empty store, or any
				// error, returns null.
				if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() == 0)
				{
					if (!load) store.addRecord(data, 0, data.length);
				}
				else
				{
					if (load) result = store.getRecord(1);
					else store.setRecord(1, data, 0, data.length);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					store.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}
			return result;
		}
	}

	public static byte[][][] buildWaves(int kind)
	{
		byte[][][] shape = null;
		byte[] tail = new byte[3];
		tail[1] = 1;
		byte last;
		switch (kind)
		{
			case 1:
				shape = new byte[2][][];
				tail[0] = 23;
				last = 11;
				break;
			case 2:
				shape = new byte[2][][];
				tail[0] = 22;
				last = 10;
				break;
			case 3:
				shape = new byte[2][][];
				tail[0] = 21;
				last = 9;
				break;
			case 4:
				shape = new byte[2][][];
				tail[0] = 22;
				last = 10;
				break;
			case 5:
				shape = new byte[2][][];
				tail[0] = 23;
				last = 11;
				break;
			default:
				return shape;
		}
		// Kinds 1 and 5 build the same layout, as do kinds 2 and 4; any other kind returns null.
		tail[2] = last;
		shape[0] = new byte[][] { { 30 }, { -1, 20, 0 }, { -2, 20, 0, 1 } };
		shape[1] = new byte[][] { { 30 }, tail };
		return shape;
	}
}
