-- A few helper functions: run time, Ternary, Notify and Vibrate.
MeasureRunTime1()
Sum = 0
for I = 1, 1000 do
    Sum = Sum + I
end
print("1 + 2 + ... + 1000 = " .. Sum)
print("Took " .. MeasureRunTime2("ms") .. " ms")
print(Ternary(Sum % 2 == 0, "The sum is even.", "The sum is odd."))
Notify("Hello from Misc!")
Vibrate(200)
