package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ColorUtil;
import unnamed.ImageFormat;
import unnamed.Log;

public class OpenClBenchmark {

	private static final String[] strings;

	private static DeviceManager context;

	// Decodes the string table: length-prefixed chunks, each XOR-ed with a block key and a per-position mask.
	static {
		String[] decoded = new String[79];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\t';
		int pos = -1;
		int key = 33;
		boolean lastBlock = false;

		if(encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while(true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 93;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 4;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();
			pos += chunkLength;

			if(pos < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if(lastBlock) {
				break;
			}

			encoded = "";
			length = encoded.length();
			chunkLength = '\u0003';
			pos = -1;
			key = 48;
			lastBlock = true;
		}

		strings = decoded;
	}


	public static void main(String[] args) {

		boolean debugMode = DeviceManager.isDebugMode();
		Log.init(strings[48]);

		String mode = strings[56];

		context = DeviceManager.getInstance();

		if(!context.initialize()) {
			Log.logger.error(strings[3]);
			return;
		}

		String[] map = new String[0];
		String[] kernels = new String[0];
		Function<String, Long> runFunction = OpenClBenchmark::fallback;
		int count = 1;

		// <editor-fold defaultstate="collapsed" desc="Map/Kernel assignment">
		int entry = -1;
		if(mode.equals(strings[0])) {
			entry = 0;
		} else if(mode.equals(strings[56])) {
			entry = 1;
		} else if(mode.equals(strings[75])) {
			entry = 2;
		} else if(mode.equals(strings[11])) {
			entry = 3;
		}

		switch(entry) {

			case 0: 
				count = 10;
				map = new String[] {strings[8], strings[40], strings[76]};
				kernels = new String[] {strings[70], strings[9], strings[38]};
				runFunction = OpenClBenchmark::runFillKernel; 
				if(debugMode) { break; }

			case 1: 
				count = 1;
				map = new String[] {strings[46], strings[18]};
				kernels = new String[] {strings[23], strings[31]};
				runFunction = OpenClBenchmark::renderImageKernel;
				if(debugMode) { break; }

			case 2: 
				count = 5;
				map = new String[] {strings[61]};
				kernels = new String[] {strings[49]};
				runFunction = OpenClBenchmark::runIntKernel;
				if(debugMode) { break; }

			case 3: 
				count = 1;
				map = new String[] {strings[21], strings[36]};
				kernels = new String[] {strings[37], strings[62]};
				runFunction = OpenClBenchmark::runSumKernel; 
				break;

			default: 
				break;
		}
		// </editor-fold>

		final int l = kernels.length; // Used several times.
		long[][] data = new long[l][];
		float[] avg = new float[l];

		for(int i = l - 1; i >= 0; i--) {
			data[i] = new long[count];

			for(int j = 0; j < count; j++) {
				data[i][j] = runFunction.apply(kernels[i]);

				if(data[i][j] <= 0 && debugMode) {
					// Skip the remaining runs of this kernel.
					break;
				}
			}
		}

		// Print the results.
		System.out.println("");

		for(int i = 0; i < l; i++) {
			System.out.print(map[i]);
		}
		System.out.println("");

		for(int i = 0; i < count; i++) {
			for(int j = 0; j < l; j++) {
				System.out.printf(strings[55], data[j][i]);
			}
			System.out.println("");
		}

		for(int i = 0; i < l; i++) {
			System.out.print(strings[32]);
		}
		// Averages
		System.out.println("");

		for(int i = 0; i < l; i++) {
			avg[i] = average(data[i]);
			System.out.printf(strings[5], avg[i]);
		}

		System.out.println("");
		
		for(int i = 0; i < l; i++) {
			System.out.printf(strings[22], 100f*avg[i] / avg[0]);
		}
		
		System.out.println("");
		context.shutdown();
		System.out.println(strings[73]);
	}

	public static float average(long[] data) {
		float avg = 0f;

		for(int i = 0; i < data.length; i++) {
			avg += data[i];
		}

		return avg / (float) data.length;
	}

	public static long fallback(String name) {
		Log.logger.error(strings[53]);
		return 0;
	}

	public static long runFillKernel(String kernelName) {

		final int wMAT = 7000;
		final int id = 32;
		final int hMAT = 2000;

		Kernel kernel = null;

		boolean debugMode = DeviceManager.isDebugMode();
		CLProgram prog = context.getProgram();

		final int gSize = context.globalSize(id, wMAT * hMAT);

		if(prog == null) {
			context.addSource(strings[17]);
			context.define(strings[39],"");

			prog = context.buildProgram(strings[74]);

			if(prog == null) {
				context.shutdown();
				return -2;
			}
		}

		kernel = context.getKernel(kernelName);
		if(kernel == null) {
			context.shutdown();
			return -3;
		}

		// Fill the source matrix with ones.
		int[] data = new int[gSize];

		for(int y = 0; y < hMAT; y++) {
			for(int x = 0; x < wMAT; x++) {
				data[x + y * wMAT] = 1;
			}
		}

		DeviceBuffer matDest = null;
		DeviceBuffer matFill = null;

		try {
			matDest = context.createBuffer(gSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
			matFill = context.createBuffer(gSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);

			matDest.putInts(data);
			
			kernel.resetArgs();
			kernel.addIntArg(wMAT).addIntArg(hMAT)
			.addBufferArg(matDest).addBufferArg(matFill);

		} catch(Exception ex) {
			Log.logger.error(strings[67] + ex.getMessage() + "\n" + Log.stackTrace(ex));

			context.releaseBuffer(matDest);
			context.releaseBuffer(matFill);
			return -1;
		}

		context.writeBuffer(matDest, true);

		final int wend = gSize % context.getLocalSize();

		if(wend != 0) {
			Log.logger.error(strings[13]);
			context.shutdown();
			return -4;
		}

		long timeStart = System.currentTimeMillis();

		try {
			int i = 0;

			while(i < 20) {
				kernel.enqueue(0, gSize, 0);
				i++;
			}
		} catch(Exception ex) {
			Log.logger.error(strings[68] + ex.getMessage() + "\n" + Log.stackTrace(ex));
			return -1;
		}

		context.finish();
		long timeDelta = System.currentTimeMillis() - timeStart;

		context.readBuffer(matFill, true);

		System.out.println(strings[66] + timeDelta + strings[35]);

		int[] matGPU = new int[wMAT * hMAT];

		context.cleanup();

		return timeDelta;
	}

	public static long renderImageKernel(String kernelName) {
		CLProgram prog = null;
		Kernel kernel = null;
		
		boolean debugMode = DeviceManager.isVerbose();

			prog = context.getProgram();

			if(prog == null) {

				context.define(strings[44],"");

				context.addSource(strings[12]);
				context.addSource(strings[19]);
				context.addSource(strings[60]);
				context.addSource(strings[63]);
				context.addSource(strings[57]);

				prog = context.buildProgram(strings[58]);

				if(prog == null) {
					context.shutdown();
					return -2;
				}
			}

			kernel = context.getKernel(kernelName);
			
			if(kernel == null) {
				context.shutdown();
				return -3;
			}

		// Ok, now we need to map out the workitem sizes to the underlying
		//  structure of the problem which in this case is the image.
		BufferedImage in = ColorUtil.toIntArgb(ColorUtil.load(strings[69]));

		final int width = in.getWidth();
		final int height = in.getHeight();
		final int gSize = context.globalSizeFor(kernel, width*height);

		final int nSpheres = 2;
		final int paramCount = 1 + nSpheres * 6;

		// Identity transform
		final float[] matKernel = new float[16];
		matKernel[15] = 1f;
		matKernel[10] = 1f;
		matKernel[5]  = 1f;
		matKernel[0]  = 1f;

		DeviceBuffer matDest = null;
		DeviceBuffer matImg  = null;
		DeviceBuffer matParam = null;
		DeviceBuffer matKern = null;
		DeviceBuffer matMisc = null;

		try {
			matDest = context.createFloatBuffer(gSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
			matImg  = context.createBuffer(gSize, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
			matParam = context.createByteBuffer(paramCount, ClConstants.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
			matKern  = context.createFloatBuffer(matKernel.length, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
			matMisc = context.createStructBuffer(gSize, 28, CLMemory.Mem.READ_WRITE);
			
			matImg.putInts(((DataBufferInt)in.getRaster().getDataBuffer()).getData());
			
		} catch(Exception ex) {
			Log.logger.error(strings[72] + ex.getMessage() + "\n" + Log.stackTrace(ex));

			context.cleanup();
			return -4;
		}

		try {
			ByteBuffer paramBuf = (ByteBuffer)matParam.getBuffer();

			paramBuf.rewind();

			paramBuf.putInt(nSpheres);
			paramBuf.putInt(3408);
			paramBuf.putInt(4);

			paramBuf.putFloat(2f);
			paramBuf.putFloat(0f);
			paramBuf.putFloat(0f);
			paramBuf.putFloat(1.5f);

			paramBuf.putInt(3408);
			paramBuf.putInt(4);

			paramBuf.putFloat(0);
			paramBuf.putFloat(0f);
			paramBuf.putFloat(0.5f);
			paramBuf.putFloat(0.4999f);

			paramBuf.rewind();
		} catch(Exception e) {
			Log.logger.error(strings[2] + e.getMessage() + "\n" + Log.stackTrace(e));

			return -1;
		}

		try {
			matKern.putFloats(matKernel);

			kernel.resetArgs();
			kernel.addBufferArg(matDest).addBufferArg(matImg).addBufferArg(matParam).addBufferArg(matMisc)
			.addBufferArg(matKern).addIntArg(width).addIntArg(height);
		} catch(Exception e) {
			Log.logger.error(strings[78] + e.getMessage() + "\n" + Log.stackTrace(e));

			return -1;
		}

		context.writeBuffer(matImg, false);
		context.writeBuffer(matKern, false);
		context.writeBuffer(matParam, false);

		final int variant = kernelName.equals(strings[6]) ? 2 : 1;

		final long timeStart = System.currentTimeMillis();

		try {
			kernel.enqueue(0, gSize, 0);
		} catch(Exception e) {
			Log.logger.error(strings[25] + e.getMessage() + "\n" + Log.stackTrace(e));

			return -1;
		}
		long timeDelta = System.currentTimeMillis() - timeStart;

		System.out.println(strings[43] + timeDelta + strings[54]);
		context.readBuffer(matDest, true);

		BufferedImage renderer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer keyBuf = (FloatBuffer)matDest.getBuffer();

		for(int i = 0; i < width*height; i++) {
			float val = keyBuf.get(i);

			int x = i / width;
			int y = i % width;

			if(val == 0) {
				renderer.setRGB(y, x, Color.BLACK.getRGB());
			} else if(val == Float.POSITIVE_INFINITY) {
				renderer.setRGB(y, x, Color.CYAN.getRGB());
			} else if(val == Float.NEGATIVE_INFINITY) {
				renderer.setRGB(y, x, Color.RED.getRGB());
			} else if(val > 0) {
				renderer.setRGB(y, x, Color.GREEN.getRGB());
			} else if(val < 0) {
				renderer.setRGB(y, x, Color.YELLOW.getRGB());
			} else if(Float.isNaN(val)) {
				renderer.setRGB(y, x, Color.GRAY.getRGB());
			} else {
				renderer.setRGB(y, x, Color.WHITE.getRGB());
			}
		}

		context.releaseBuffer(matDest);
		context.releaseBuffer(matImg);
		context.releaseBuffer(matParam);
		context.releaseBuffer(matKern);
		context.releaseBuffer(matMisc);

		String fName = strings[16];
		ColorUtil.save(renderer, 
				fName + strings[64] + variant + ImageFormat.PNG.extension(),
				ImageFormat.PNG);

		return timeDelta;
	}

	public static long runIntKernel(String kernelName) {
		final int wSize = 8192;
		final int hSize = 2048;
		final int nValues = wSize*hSize;

		Kernel kernel1 = context.getKernel(strings[52]);
		Kernel kernel2 = context.getKernel(strings[33]);

		boolean debugMode = DeviceManager.isDebugMode();

		context.getKernel(strings[77]);

		final int gSize = context.globalSizeFor(kernel1, nValues);

		CLProgram prog = context.getProgram();

		if(prog == null) {

			context.clearSources();
			context.addInclude(strings[1]);
			context.addSource(strings[7]);

			context.define(strings[71],"");

			prog = context.buildProgram(strings[59]);

			if(prog == null) {
				Log.logger.error(strings[29]);
				return -1;
			}
		}

		long timeStart = System.currentTimeMillis();

		DeviceBuffer matDest = null;
		DeviceBuffer matSrc  = null;

		try {
			matSrc  = context.createBuffer(gSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
			matDest = context.createBuffer(gSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
		} catch(Exception e) {
			Log.logger.error(strings[28] + e.getMessage() + "\n" + Log.stackTrace(e));

			context.cleanup();
			return -4;
		}

		for(int j = 0; j < 4; j ++) {
			System.out.printf(strings[30], j);
			IntBuffer keyBuf = (IntBuffer) matSrc.getBuffer();
			keyBuf.rewind();

			for(int i = 0; i < gSize; i++) {
				keyBuf.put(i, 0);
			}

			try {
				kernel1.resetArgs();
				kernel1.setIntArg(0, 1);
				kernel1.setBufferArg(1, matSrc);

				kernel2.resetArgs();
				kernel2.setIntArg(0, 2);
				kernel2.setBufferArg(1, matSrc);
			} catch(Exception e) {
				Log.logger.error(strings[24] + e.getMessage() + "\n" + Log.stackTrace(e));

				return -3;
			}

			context.writeBuffer(matSrc, false);

			final int wend = gSize % context.getLocalSize();

			if(wend != 0) {
				Log.logger.error(strings[34]);
				context.shutdown();
				return -4;
			}

			try {
				kernel1.enqueue(0, gSize, 0);
				kernel2.enqueue(0, gSize, 0);

				kernel1.resetArgs();
				kernel1.setIntArg(0, 1);
				kernel1.setBufferArg(1, matDest);
				kernel1.enqueue(0, gSize, 0);
				
				context.readBuffer(matSrc, true);
			} catch(Exception e) {
				Log.logger.error(strings[10] + e.getMessage() + "\n" + Log.stackTrace(e));

				return -3;
			}
		}

		context.releaseBuffer(matDest);
		context.releaseBuffer(matSrc);

		context.cleanup();

		return System.currentTimeMillis() - timeStart;
	}

	public static long runSumKernel(String kernelName) {
		final int nValues = 2048;

		boolean debugMode = DeviceManager.isVerbose();

		Kernel kernel1 = context.getKernel(strings[26]);
		Kernel kernel2 = context.getKernel(strings[41]);
		final int gSize = context.globalSizeFor(kernel1, nValues);

		final int localSize = context.getLocalSize() / 4;
		final int blockSize = gSize / localSize;

		CLCommandQueue queue = context.getQueue();

		if(context.getProgram() == null) {
			context.clearSources();
			context.addInclude(strings[4]);
			context.addSource(strings[45]);

			context.define(strings[42],"");

			CLProgram prog = context.buildProgram(strings[51]);

			if(prog == null) {
				Log.logger.error(strings[27]);
				return -2;
			}
		}

		DeviceBuffer matSrc = null;
		DeviceBuffer matDest = null;

		try {
			matSrc  = context.createBuffer(gSize, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
			matDest  = context.createBuffer(blockSize, ClConstants.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
		} catch(Exception e) {
			Log.logger.error(strings[65] + e.getMessage() + "\n" + Log.stackTrace(e));

			context.cleanup();
			return -4;
		}

		try {
			kernel1.resetArgs();
			kernel1.addIntArg(1).addBufferArg(matSrc);

			kernel2.resetArgs();
			kernel2.addBufferArg(matSrc).addBufferArg(matDest).addLocalArg(localSize);

		} catch(Exception e) {
			Log.logger.error(strings[14] + e.getMessage() + "\n" + Log.stackTrace(e));

			return -3;
		}

		final long timeStart = System.currentTimeMillis();

		try {
			context.writeBuffer(matSrc, true);
			kernel1.enqueue(0, gSize, localSize);
			kernel2.enqueue(0, gSize, localSize);
		} catch(Exception e) {
			Log.logger.error(strings[50] + e.getMessage() + "\n" + Log.stackTrace(e));

			return -4;
		}

		queue.finish();
		final long timeDelta = System.currentTimeMillis() - timeStart;		

		context.readBuffer(matDest, true);

		int sum = 0;

		IntBuffer summBuf = (IntBuffer)matDest.getBuffer().rewind();

		for(int i = 0; i < blockSize; i++) {
			int val = summBuf.get(i);
			System.out.printf(strings[20], val);
			sum += val;
		}

		
		System.out.printf(strings[47], sum);

		context.cleanup();
		System.out.println(strings[15] + timeDelta + strings[35]);

		return timeDelta;
	}


	public static byte [] floatToBytes( final float f ) {
		int bits = Float.floatToIntBits ( f );
		byte [] bytes = new byte [4];
		bytes[0] = (byte) ( bits >> 24 );
		bytes[1] = (byte) ( bits >> 16 );
		bytes[2] = (byte) ( bits >> 8 );
		bytes[3] = (byte) ( bits );
		return bytes;
	}

}
